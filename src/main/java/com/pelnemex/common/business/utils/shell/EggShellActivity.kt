/*
 * Shows a screen of four switches, for test environment, account test mode, CN account and payment
 * sandbox, and broadcasts their combined state whenever any of them changes. Each change posts one
 * Bundle on the account channel and one on the payment channel; only the test switch also writes
 * ShellEggConfig.isDebugModel. Initial states are set before the listeners are attached, so
 * opening the screen posts nothing.
 */
package com.pelnemex.common.business.utils.shell

import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.pelnemex.common.business.R
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.event.LiveEventBus

class EggShellActivity: ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.common_business__activity_shell_egg)
        initView()
    }

    private fun initView() {
        val tvBack = findViewById<TextView>(R.id.tv_back)
        val cbTest = findViewById<CheckBox>(R.id.cb_test_env)
        val cbAccountTestModel = findViewById<CheckBox>(R.id.cb_account_test_model)
        val cbAccountCN = findViewById<CheckBox>(R.id.cb_account_cn)
        val cbPaySandbox = findViewById<CheckBox>(R.id.cb_payment_sandbox)

        tvBack.setOnClickListener {
            finish()
        }

        // Test and sandbox start from AppConfig's isDebug flag, account test mode starts off and
        // CN starts on, whatever was chosen earlier.
        cbTest.isChecked = AppConfig.meta().isDebug
        cbAccountTestModel.isChecked = false
        cbAccountCN.isChecked = true
        cbPaySandbox.isChecked = AppConfig.meta().isDebug

        cbTest.setOnCheckedChangeListener { _, isChecked ->
            ShellEggConfig.isDebugModel = isChecked
            sendEvent(cbTest, cbAccountTestModel, cbAccountCN, cbPaySandbox)
        }

        cbAccountTestModel.setOnCheckedChangeListener { _, _ ->
            sendEvent(cbTest, cbAccountTestModel, cbAccountCN, cbPaySandbox)
        }

        cbAccountCN.setOnCheckedChangeListener { _, _ ->
            sendEvent(cbTest, cbAccountTestModel, cbAccountCN, cbPaySandbox)
        }

        cbPaySandbox.setOnCheckedChangeListener { _, _ ->
            sendEvent(cbTest, cbAccountTestModel, cbAccountCN, cbPaySandbox)
        }
    }

    /**
     * Sends the state of all switches, not only the one that changed; isTest appears in both
     * bundles, so the account and payment receivers each see it.
     */
    private fun sendEvent(cbTest: CheckBox, cbAccountTestModel: CheckBox, cbAccountCN: CheckBox, cbPaySandbox: CheckBox) {
        val autoAccountData = Bundle().apply {
            putBoolean("isTest", cbTest.isChecked)
            putBoolean("isEggControl", cbAccountTestModel.isChecked)
            putBoolean("isCN", cbAccountCN.isChecked)
        }

        val payData = Bundle().apply {
            putBoolean("isTest", cbTest.isChecked)
            putBoolean("isSandBox", cbPaySandbox.isChecked)
        }

        // The channel names and Bundle keys must match what the subscribers read.
        LiveEventBus.get().with("AccountShellEgg").postValue(autoAccountData)
        LiveEventBus.get().with("PaymentShellEgg").postValue(payData)
    }
}
