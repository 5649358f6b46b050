/*
 * Polls the backend until a transaction reads as paid and reports the result to a pay listener.
 * checkTransaction runs each check as a child of one shared main-thread scope. It moves the
 * polling in queryOrderFlow to the IO dispatcher and calls onSuccess or onFail, plus the optional
 * boolean block, on the main thread. The caller stops polling by setting the BooleanRef to true; a
 * canceled check ends with no callback at all.
 */
package com.pelnemex.payment.logic

import com.pelnemex.payment.api.callback.PayCallback
import com.pelnemex.payment.api.manager.PaymentApiManager
import com.pelnemex.payment.bean.OrderBean
import com.pelnemex.payment.util.ErrorInfoUtil
import com.zhy.http.okhttp.api.WXNetworkException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

object TransactionCheckLogic {

    private val tag = "TransactionCheckLogic"

    private val scope = MainScope() + CoroutineName(tag)

    fun checkTransaction(
        transactionId: String,
        listener: PayCallback.IPayListener,
        canceled: Ref.BooleanRef = Ref.BooleanRef(),
        onResultBlock: ((state: Boolean) -> Unit)? = null
    ) {
        scope.launch {
            queryOrderFlow(
                transactionId,
                canceled,
            ).flowOn(
                Dispatchers.IO,
            ).catch {
                // Reached only when the flow throws after its last attempt; the message is the
                // JSON error string built in queryOrderFlow.
                listener.onFail(transactionId, it.message)
                onResultBlock?.invoke(false)
            }.collect {
                listener.onSuccess(transactionId)
                onResultBlock?.invoke(true)
            }
        }
    }

    // Polls the order until it is paid, the check is canceled or the attempts run out.
    private fun queryOrderFlow(
        transactionId: String,
        canceled: Ref.BooleanRef,
    ): Flow<OrderBean> = flow {
        // Counting starts at 1, so the 50th query is the last; with a 3000 ms wait after each
        // unpaid or failed query, that is about 150 seconds plus request time.
        var times = 1
        val maxTimes = 50
        val interval = 3000L
        var transactionError: String? = null
        do {
            try {
                val orderBean =
                    PaymentApiManager.transactionsQueryApi.queryOrder(transactionId)
                val transaction = orderBean.transaction
                // Status 1 is the only paid state; any other status, or a missing transaction,
                // keeps polling.
                if (transaction != null && transaction.status == 1) {
                    emit(orderBean)
                    break
                }
                // The flag is read only after a query returns, so breaking here ends the flow with
                // no emission and no error.
                if (canceled.element) {
                    break
                }
                delay(interval)
            } catch (e: Exception) {
                // Only network errors are kept, the latest overwriting earlier ones; other
                // exceptions are just retried.
                if (e is WXNetworkException) {
                    transactionError = ErrorInfoUtil.getErrorJson(
                        "transaction check error."
                        , e.status,
                        e.errorMsg
                    )
                }
                delay(interval)
            }
            if (times == maxTimes) {
                // Thrown after the 50th attempt; for example, 50 unpaid replies give the -1
                // timeout JSON.
                throw Exception(
                    if (transactionError.isNullOrEmpty()) {
                        ErrorInfoUtil.getErrorJson(
                            "transaction check error."
                            , -1,
                            "Transaction check timeout!"
                        )
                    } else {
                        transactionError
                    }
                )
            }
            times++
        } while (true)
    }

}
