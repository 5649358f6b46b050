/*
 * Holds the email and password form used for registration and hands its current text to callers
 * through the AccountInput getters. Input events go to the activity-scoped RegisterViewModel: when
 * both fields are filled in, and when the password keyboard action fires. Tapping the country row
 * opens the country picker. The chosen country comes back through the shared
 * CountrySelectObservable, which is subscribed in onCreateView and unsubscribed in onDestroyView.
 */
package com.dratalor.accountui.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.account.ui.callback.AccountInput
import com.account.ui.util.launch.ActivityStarter
import com.pelnemex.account.helper.CountryCodeHelper
import com.pelnemex.account.observer.CountrySelectObservable
import com.pelnemex.account.utils.clearTextOnClick
import com.pelnemex.account.utils.hidePassword
import com.pelnemex.account.utils.isPasswordVisible
import com.pelnemex.account.utils.setOnImeAction
import com.pelnemex.account.utils.showPassword
import com.pelnemex.account.utils.watchInputs
import com.pelnemex.account.viewmodel.RegisterViewModel
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.accountui.databinding.WxaccountFragmentRegisterEmailBinding
import com.dratalor.accountui.ui.activity.AccountCountryAreaActivity
import java.util.Observable
import java.util.Observer

class RegisterEmailFragment : BaseFragment(), AccountInput {

    private lateinit var viewBinding: WxaccountFragmentRegisterEmailBinding
    /**
     * Scoped to the host activity, so values posted here reach observers in the activity and its
     * other fragments.
     */
    private val viewModel: RegisterViewModel by activityViewModels()

    /**
     * Kept in a field so the same instance goes to both addObserver and deleteObserver; a fresh
     * lambda at removal would leave this one registered.
     */
    private val countryObserver = Observer { observable, arg ->
        onCountryChanged(observable, arg)
    }

    private val countryClickListener = View.OnClickListener {
        onCountryClick(it)
    }

    private fun onCountryClick(it: View?) {
        // The picker gets the default key, and its choice returns through CountrySelectObservable
        // rather than as an activity result.
        val intent = Intent(getHostActivity(), AccountCountryAreaActivity::class.java)
        intent.putExtra("default_key", CountryCodeHelper.getDefaultKey())
        ActivityStarter.startActivity(getHostActivity(), intent)
    }

    private fun initView() {
        viewBinding.rlCountry.setOnClickListener(countryClickListener)
        viewBinding.ivClearEmailIcon.clearTextOnClick(viewBinding.etEmail)
        viewBinding.ivClearEmailPwdIcon.clearTextOnClick(viewBinding.etPassword)
        viewBinding.ivPwdIcon.setOnClickListener {
            onPasswordIconClick(it)
        }
        // Starts unselected to match the password field's hidden start state.
        viewBinding.ivPwdIcon.isSelected = false
        viewBinding.etPassword.typeface = Typeface.DEFAULT
        viewBinding.etEmail.typeface = Typeface.DEFAULT
        viewBinding.etEmail.transformationMethod = HideReturnsTransformationMethod.getInstance()
        viewBinding.tvCountry.text = CountryCodeHelper.getDefaultCountry().countryName
        // Move on to the password input once the email input is done
        viewBinding.etEmail.setOnImeAction {
            viewBinding.etPassword.requestInputFocus()
        }
        viewBinding.etPassword.setOnImeAction {
            // Posts action code 1000 to the shared view model when the password keyboard action
            // fires; postValue also works off the main thread.
            viewModel.getActionCode().postValue(1000)
        }
        // Each state reported by watchInputs for the email and password fields is posted to the
        // shared view model.
        viewBinding.etEmail.watchInputs(viewBinding.etPassword) {
            viewModel.getInputComplete().postValue(it)
        }
    }

    // Toggles whether the password is shown in plain text
    private fun onPasswordIconClick(it: View) {
        // Selection is set from the visibility before the toggle, so it ends up matching the new
        // state: hidden text makes it selected, then the text is shown.
        viewBinding.ivPwdIcon.isSelected = !viewBinding.etPassword.isPasswordVisible()
        if (viewBinding.etPassword.isPasswordVisible()) {
            viewBinding.etPassword.hidePassword()
        } else {
            viewBinding.etPassword.showPassword()
        }
    }

    private fun onCountryChanged(observable: Observable?, arg: Any?) {
        val countryInfo = arg as CountryCodeHelper.CountryModel
        // The label follows the latest country pushed by the observable, replacing the default set
        // in initView.
        viewBinding.tvCountry.text = countryInfo.countryName
    }

    override fun initData() {

    }

    override fun getPassword(): String {
        // Returns the live field text, an empty string if nothing was typed; it needs onCreateView
        // to have run, since the binding is lateinit.
        return viewBinding.etPassword.text.toString()
    }

    override fun getAccount(): String {
        return viewBinding.etEmail.text.toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is assigned before initView and before the observer can fire, because both
        // read it.
        viewBinding = WxaccountFragmentRegisterEmailBinding.inflate(inflater)

        CountrySelectObservable.addObserver(countryObserver)
        initView()

        return viewBinding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Unsubscribing here keeps the observable from calling back into a destroyed view.
        CountrySelectObservable.deleteObserver(countryObserver)
    }
}
