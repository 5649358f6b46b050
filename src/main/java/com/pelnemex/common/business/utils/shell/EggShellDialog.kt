/*
 * Password dialog built entirely in init. It has a masked text field, an OK button that checks the
 * entry and launches EggShellActivity on a match, and a Cancel button.
 */
package com.pelnemex.common.business.utils.shell

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.widget.EditText

/**
 * 彩蛋口令弹窗：口令正确（EggShellUtils.checkPassword）时打开 EggShellActivity。
 * Asks for the egg-shell password and opens EggShellActivity when it matches.
 */
class EggShellDialog(context: Context) : AlertDialog(context) {
    init {
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        setView(input)
        // AlertDialog closes after either button, so a wrong entry just closes the dialog with no
        // message.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            if (EggShellUtils.checkPassword(input.text.toString())) {
                context.startActivity(Intent(context, EggShellActivity::class.java))
            }
        }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
    }
}
