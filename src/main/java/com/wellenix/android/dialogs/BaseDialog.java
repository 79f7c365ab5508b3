package com.wellenix.android.dialogs;

import androidx.appcompat.app.AppCompatDialogFragment;

/** Base of the app's dialogs, shown with show(FragmentManager, tag). */
public abstract class BaseDialog extends AppCompatDialogFragment {
}
