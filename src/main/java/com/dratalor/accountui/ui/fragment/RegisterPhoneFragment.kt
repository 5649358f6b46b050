/*
 * Shows the phone-and-password registration form and shares its state with the host activity's
 * RegisterViewModel. On view creation it inflates the binding, subscribes to CountryObservable so
 * a country picked elsewhere updates the shown code, and wires the toggle, clear icons and
 * keyboard actions. Keyboard actions move focus from phone to password or post a submit event.
 * Input changes report submit enablement. The subscription is removed in onDestroyView, and the
 * entered text is read back through AccountInputProvider.
 */
package com.dratalor.accountui.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels

import com.pelnemex.account.event.CountryObservable
import com.pelnemex.account.helper.CountryCodeHelper
import com.pelnemex.account.utils.AccountConfigUtil
import com.pelnemex.account.utils.EditTextUtil
import com.pelnemex.account.viewmodel.RegisterViewModel
import com.pelnemex.mvvmframework.BaseMvvmFragment
import com.dratalor.accountui.api.AccountInputProvider
import com.dratalor.accountui.databinding.WxaccountFragmentRegisterPhoneBinding
import com.dratalor.accountui.ui.activity.AccountCountryAreaActivity
import com.dratalor.accountui.util.ActivityLauncher

import java.util.Observable
import java.util.Observer

class RegisterPhoneFragment : BaseMvvmFragment(), AccountInputProvider {
    private lateinit var viewBinding: WxaccountFragmentRegisterPhoneBinding
    /**
     * Scoped to the host activity, so any fragment there that uses activityViewModels gets this
     * same RegisterViewModel and sees the posted submit events.
     */
    private val viewModelDelegate : RegisterViewModel by activityViewModels()
    /**
     * Kept as a field so the exact instance passed to addObserver can be removed later, since
     * deleteObserver matches by identity.
     */
    private val countryObserver = Observer { observable: Observable?, o: Any? ->
        onCountryChanged(
            observable,
            o
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = WxaccountFragmentRegisterPhoneBinding.inflate(inflater)
        // Runs on each view creation and is balanced by the deleteObserver call in onDestroyView,
        // so a recreated view never holds two subscriptions.
        CountryObservable.addObserver(countryObserver)
        initView()
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CountryObservable.deleteObserver(countryObserver)
    }

    private fun initView() {
        viewBinding.llCountryCode.setOnClickListener(countryClickListener)

        viewBinding.ivSetPwdIcon.setOnClickListener(this::onPasswordToggleClick)
        viewBinding.ivSetPwdIcon.isSelected = false
        viewBinding.etSetPassword.typeface = Typeface.DEFAULT
        viewBinding.etPhone.typeface = Typeface.DEFAULT
        viewBinding.etPhone.transformationMethod = HideReturnsTransformationMethod.getInstance()

        EditTextUtil.bindClearIcon(viewBinding.ivClearPhoneIcon, viewBinding.etPhone)
        EditTextUtil.bindClearIcon(viewBinding.ivClearPhonePwdIcon, viewBinding.etSetPassword)

        viewBinding.tvCountryCode.text = CountryCodeHelper.getCurrentCountry().code
        EditTextUtil.setOnActionListener(viewBinding.etPhone) { focusEditText(viewBinding.etSetPassword) }
        // Posts the submit event rather than submitting here, and postValue delivers it to
        // observers on the main thread.
        EditTextUtil.setOnActionListener(viewBinding.etSetPassword) { viewModel.submitEvent.postValue(1000) }

        viewBinding.vSpace.visibility = if(AccountConfigUtil.isSpaceVisible()) View.VISIBLE else View.GONE

        // Reports whether both phone and password fields allow submitting
        EditTextUtil.watchInputEnabled(
            viewBinding.etPhone,
            viewBinding.etSetPassword
        ) { enable -> viewModel.submitEnabled.postValue(enable) }
    }

    private val viewModel: RegisterViewModel
        get() = viewModelDelegate

    private val countryClickListener: View.OnClickListener = View.OnClickListener { view ->
        onCountryCodeClick(view)
    }

    private fun onCountryCodeClick(view: View) {
        val intent = Intent(getHostActivity(), AccountCountryAreaActivity::class.java)
        // Passes the code currently shown so the picker can start from it.
        intent.putExtra("default_key", viewBinding.tvCountryCode.text)
        ActivityLauncher.startActivity(getHostActivity(), intent)
    }

    private fun onPasswordToggleClick(view: View) {
        // Uses the state before the toggle, so a hidden password selects the icon and calls
        // showPassword, and a visible one does the reverse.
        viewBinding.ivSetPwdIcon.isSelected = !isPasswordVisible
        if (isPasswordVisible) {
            hidePassword()
        } else {
            showPassword()
        }
    }

    private fun hidePassword() {
        viewBinding.etSetPassword.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    private fun showPassword() {
        viewBinding.etSetPassword.transformationMethod =
            HideReturnsTransformationMethod.getInstance()
    }

    /**
     * Derived from the current transformation method rather than a stored flag, so it always
     * matches what the field displays.
     */
    private val isPasswordVisible: Boolean
        get() = viewBinding.etSetPassword.transformationMethod is HideReturnsTransformationMethod

    private fun onCountryChanged(observable: Observable?, o: Any?) {
        // The notification must carry a CountryModel; any other argument, or null, makes this cast
        // throw.
        val countryModel = o as CountryCodeHelper.CountryModel
        viewBinding.tvCountryCode.text = countryModel.code
    }

    /**
     * Read from the field at call time; because viewBinding is lateinit, calling this before
     * onCreateView throws.
     */
    override fun getAccount(): String = viewBinding.etPhone.text.toString()
    override fun initData() { }
    override fun getPassword(): String  =viewBinding.etSetPassword.text.toString()
}
