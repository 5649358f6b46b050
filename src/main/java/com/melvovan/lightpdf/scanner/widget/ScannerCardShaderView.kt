package com.melvovan.lightpdf.scanner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.melvovan.lightpdf.R
import com.pelnemex.common.dp2px

/**
 * 证件拍摄取景框：框外压暗，框内按证件类型画轮廓、人像/国徽/卡号示意和提示文字。
 * Camera overlay for card scans: the area outside the card frame is dimmed; inside, the outline,
 * the head (front of an ID card), the emblem (its back) or the bank-card number hint, and a tip.
 * The card stands upright: its long side runs down the view.
 */
class ScannerCardShaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * 证件类型：marginStart 为框距左右边的距离，ratio 为框高/框宽
     * A card type: marginStart is the frame's distance from each side, ratio its height over width.
     */
    enum class DrawCardType(val marginStart: Int, val ratio: Float) {
        ID_CARD(dp2px(40), 1.58f),
        ID_CARD_EN(dp2px(40), 1.58f),
        BANK_CARD(dp2px(40), 1.58f),
        DRIVER_PERMIT(dp2px(40), 1.42f),
        HOME_BOOK(dp2px(30), 1.42f),
        DRIVER_LICENSE(dp2px(40), 1.42f),
        PASSPORT(dp2px(30), 1.42f),
        BOOK(dp2px(20), 1.41f)
    }

    /** 设计稿中身份证的长、短边 / the ID card's long and short side in the design's units */
    val cardUIWidth = 428f
    val cardUIHeight = 270f

    var cardType = DrawCardType.ID_CARD
        private set

    private var drawHead = true
    private val tipsText: String?
    private val frame = RectF()

    private val bgPaint by lazy(DrawBGPaintInitializer)
    private val dashPaint by lazy(DrawDashPaintInitializer)
    private val textBgPaint by lazy(DrawTextBGPaintInitializer)
    private val textPaint by lazy(DrawTextPaintInitializer(this))
    private val headDrawable by lazy(HeadDrawableInitializer(this))
    private val backDrawable by lazy(BackDrawableInitializer(this))
    private val bankCardDrawable by lazy(BankCardDrawableInitializer(this))
    private val headWidth by lazy(HeadWidthInitializer(this))
    private val headHeight by lazy(HeadHeightInitializer(this))
    private val backWidth by lazy(BackWidthInitializer(this))
    private val backHeight by lazy(BackHeightInitializer(this))

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ScannerCardShaderView)
        tipsText = array.getString(R.styleable.ScannerCardShaderView_id_tips_text)
        array.recycle()
    }

    /**
     * 是否画人像（正面）；false 时画背面国徽 / true draws the front's head, false the back's emblem
     */
    fun setDrawHead(drawHead: Boolean) {
        this.drawHead = drawHead
        invalidate()
    }

    fun setCardType(type: DrawCardType) {
        cardType = type
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frameWidth = width - cardType.marginStart * 2f
        val frameHeight = frameWidth * cardType.ratio
        frame.set(
            cardType.marginStart.toFloat(), (height - frameHeight) / 2,
            width - cardType.marginStart.toFloat(), (height + frameHeight) / 2
        )
        // 框外压暗 / dim the four sides around the frame
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top, textBgPaint)
        canvas.drawRect(0f, frame.bottom, width.toFloat(), height.toFloat(), textBgPaint)
        canvas.drawRect(0f, frame.top, frame.left, frame.bottom, textBgPaint)
        canvas.drawRect(frame.right, frame.top, width.toFloat(), frame.bottom, textBgPaint)
        canvas.drawRoundRect(frame, dp2px(8).toFloat(), dp2px(8).toFloat(), bgPaint)

        when (cardType) {
            DrawCardType.ID_CARD, DrawCardType.ID_CARD_EN -> {
                // 人像在正面下方、国徽在背面上方（竖放的卡）/ head near the bottom of the front, emblem near the top of the back
                if (drawHead) {
                    val left = frame.centerX() - headHeight / 2
                    val top = frame.bottom - frame.height() * 0.1f - headWidth
                    canvas.drawRect(left, top, left + headHeight, top + headWidth, dashPaint)
                    headDrawable?.setBounds(left.toInt(), top.toInt(), (left + headHeight).toInt(), (top + headWidth).toInt())
                    headDrawable?.draw(canvas)
                } else {
                    val left = frame.right - frame.width() * 0.1f - backHeight
                    val top = frame.top + frame.height() * 0.06f
                    backDrawable?.setBounds(left.toInt(), top.toInt(), (left + backHeight).toInt(), (top + backWidth).toInt())
                    backDrawable?.draw(canvas)
                }
            }
            DrawCardType.BANK_CARD -> {
                bankCardDrawable?.let {
                    val w = frame.width() * 0.2f
                    it.setBounds((frame.centerX() - w / 2).toInt(), frame.top.toInt() + dp2px(16), (frame.centerX() + w / 2).toInt(), frame.bottom.toInt() - dp2px(16))
                    it.draw(canvas)
                }
            }
            else -> canvas.drawRect(frame.left + dp2px(12), frame.top + dp2px(12), frame.right - dp2px(12), frame.bottom - dp2px(12), dashPaint)
        }

        tipsText?.let {
            val y = frame.bottom + dp2px(28)
            textPaint.color = Color.WHITE
            canvas.drawText(it, frame.centerX(), y, textPaint)
        }
    }
}
