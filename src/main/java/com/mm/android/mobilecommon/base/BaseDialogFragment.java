package com.mm.android.mobilecommon.base;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments; subclasses build their dialog in onCreateDialog.
 */
public class BaseDialogFragment extends DialogFragment {
}
