/*
 * Overrides onFacebookNotInstall from ShareFacebookActivity to show a one-button confirm dialog.
 * It finishes the activity from both onConfirm and onCancel, so either outcome closes it. The
 * dialog builds its message and button text through NpmUtils.getLngText from three resources each.
 */
package com.welvotro.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.welvotro.NpmUtils;
import com.pellavel.npm.insight.R;

//------------------------------------------------------------------------------
public class ShareObjActivity extends ShareFacebookActivity
//------------------------------------------------------------------------------
{
    //----------------------------------------------------------------------
    @Override
    public void onFacebookNotInstall() {
        // The activity passes itself as the dialog's listener. The tag "dialog" names the fragment
        // in the support fragment manager.
        FacebookNotInstallDialog.newInstance(this).setOnConfirmDialogListener(this)
                .show(getSupportFragmentManager(), "dialog");
    }
    //----------------------------------------------------------------------
    @Override
    public void onConfirm() { finish(); }
    //----------------------------------------------------------------------
    @Override
    public void onCancel() { finish(); }
    //----------------------------------------------------------------------
    public static class FacebookNotInstallDialog extends ConfirmDialogFragment {
        //-----------------------------------------------------------------------------
        public static FacebookNotInstallDialog newInstance(Context context)
        //-----------------------------------------------------------------------------
        {
            // The context is not used; the fragment reads getActivity() when it builds the dialog.
            return new FacebookNotInstallDialog();
        }
        //---------------------------------------------------------------------
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The base, _en and _jp resources are handed to getLngText, which returns the one
            // shown.
            String msgConfirm = NpmUtils.getLngText(getActivity(),
                    R.string.msg_facebook_not_found_msg,
                    R.string.msg_facebook_not_found_msg_en,
                    R.string.msg_facebook_not_found_msg_jp);

            String msgOK = NpmUtils.getLngText(getActivity(),
                    R.string.msg_confirm,
                    R.string.msg_confirm_en,
                    R.string.msg_confirm_jp);

            // Only a positive button is set, with the fragment itself as its click listener.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(msgConfirm)
                    .setPositiveButton(msgOK, this)
                    .create();
        }
        //---------------------------------------------------------------------
    }
    //----------------------------------------------------------------------
}
//------------------------------------------------------------------------------
