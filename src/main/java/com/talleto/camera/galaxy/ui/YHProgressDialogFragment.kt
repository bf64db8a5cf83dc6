/*
 * Shows a progress dialog whose text comes from a string resource. show adds the fragment under
 * the tag "progressDialogFragment" and stores the message id, which onViewCreated reads to fill
 * the message view. dismiss clears the isShown flag. Both show and dismiss update that flag while
 * holding DIALOG_LOCK.
 */
package com.talleto.camera.galaxy.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.talleto.camera.galaxy.R

class YHProgressDialogFragment : DialogFragment() {

    /**
     * Guards isShown so that a show and a dismiss cannot interleave their flag updates.
     */
    private val DIALOG_LOCK = Any()
    private var isShown = false

    /**
     * Uses the state-loss variant so a dismiss after onSaveInstanceState does not fail. isShown
     * stays true only when that call throws.
     */
    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            var stillShown = false
            try {
                super.dismissAllowingStateLoss()
            } catch (e: java.lang.Exception) {
                stillShown = true
            }
            isShown = stillShown
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvMessage = requireView().findViewById<TextView>(R.id.tvMessage)
        // Falls back to the ellipsis string when messageResId is null, for example when the
        // fragment is shown without going through show.
        tvMessage.text = getString(messageResId ?: R.string.load_more_ellipsis)
    }

    private var messageResId: Int? = null

    fun show(manager: FragmentManager, @StringRes messageResId: Int, cancelable: Boolean = false) {
        this.messageResId = messageResId
        isCancelable = cancelable
        synchronized(DIALOG_LOCK) {

            // The removal is only queued, so isAdded below can still be true until the transaction
            // runs.
            manager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()

            // If isShown is already true, nothing is added, and only the stored message id and
            // cancelable flag change.
            if (!isShown) {
                try {
                    if (isAdded) {
                        // JVM monitors are reentrant, so calling dismiss while holding DIALOG_LOCK
                        // does not deadlock.
                        dismiss()
                    }
                    if (!this.isAdded) {
                        manager.beginTransaction().apply {
                            add(this@YHProgressDialogFragment, "progressDialogFragment")
                            commitAllowingStateLoss()
                            // Set once the commit is scheduled, before the dialog is actually on
                            // screen.
                            isShown = true
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while adding leaves the flag false, so the next show tries
                    // again.
                    isShown = false
                }
            }
        }
    }

    companion object {
        fun newInstance(): YHProgressDialogFragment {
            return YHProgressDialogFragment()
        }
    }
}
