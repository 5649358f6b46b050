/*
 * Creates and toggles the login form fragments inside fl_content_layout, choosing the set by
 * whether the app context reports a CN locale. The constructor adds or reuses the fragments and
 * leaves them all hidden. Later show calls hide whichever fragment this helper last showed and
 * show the requested one, so through this helper at most one is visible at a time.
 */
package com.dratalor.accountui.ui.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelnemex.account.AccountApplication;
import com.pelnemex.account.utils.AccountLocalUtilsKt;
import com.dratalor.account.main.R;
import com.dratalor.accountui.ui.fragment.PwdCNFragment;
import com.dratalor.accountui.ui.fragment.PwdFragment;
import com.dratalor.accountui.ui.fragment.PwdLessCnFragment;

public class LoginFragmentHelper {

    private final FragmentManager fragmentManager;

    private Fragment pwdFragment;

    private Fragment nowShowFragment;

    private Fragment lessPwdCnFragment;

    private Fragment pwdCNFragment;

    public LoginFragmentHelper(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (AccountLocalUtilsKt.isLocalCN(AccountApplication.getContext())){
            // Looking up by tag reuses fragments the FragmentManager already holds, for example
            // after recreation, instead of adding duplicates under the same tag.
            lessPwdCnFragment = fragmentManager.findFragmentByTag("PwdLessCnFragment");
            if (lessPwdCnFragment == null){
                lessPwdCnFragment = PwdLessCnFragment.newInstance();
                fragmentTransaction.add(R.id.fl_content_layout, lessPwdCnFragment, "PwdLessCnFragment");
            }
            pwdCNFragment = fragmentManager.findFragmentByTag("PwdCNFragment");
            if (pwdCNFragment == null){
                pwdCNFragment = PwdCNFragment.newInstance();
                fragmentTransaction.add(R.id.fl_content_layout, pwdCNFragment, "PwdCNFragment");
            }

            // Everything starts hidden so nothing shows until a show method picks a fragment;
            // commitAllowingStateLoss lets this commit run even after state was saved.
            fragmentTransaction.hide(lessPwdCnFragment).hide(pwdCNFragment).commitAllowingStateLoss();
        }else {
            pwdFragment = fragmentManager.findFragmentByTag("PwdFragment");
            if (pwdFragment == null){
                pwdFragment = PwdFragment.newInstance();
                fragmentTransaction.add(R.id.fl_content_layout, pwdFragment, "PwdFragment");
            }
            fragmentTransaction.hide(pwdFragment).commitAllowingStateLoss();
        }

    }

    /**
     * nowShowFragment starts null, so the first switch only shows the new fragment, and later
     * switches hide the tracked one first. Switching to the fragment already shown hides and shows
     * it in one transaction.
     */
    private void switchFragment(Fragment newFragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (nowShowFragment == null){
            fragmentTransaction = fragmentTransaction
                    .show(newFragment);
        }else {
            fragmentTransaction = fragmentTransaction
                    .hide(nowShowFragment)
                    .show(newFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        nowShowFragment = newFragment;
    }

    /**
     * lessPwdCnFragment is assigned only in the constructor's CN branch.
     */
    public void showLessPwdFragment(){
        switchFragment(lessPwdCnFragment);
    }

    /**
     * isLocalCN must agree with the constructor's isLocalCN result. Otherwise the chosen
     * fragment field is null.
     */
    public void showPwdFragment(boolean isLocalCN, boolean isNeedPwd){
        if (isLocalCN){
            if (isNeedPwd){
                switchFragment(pwdCNFragment);
            }else {
                switchFragment(lessPwdCnFragment);
            }
        }else {
            switchFragment(pwdFragment);
        }
    }

}
