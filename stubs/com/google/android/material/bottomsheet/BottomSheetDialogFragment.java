// Stand-in for Material's BottomSheetDialogFragment (not served here): a plain android.app.DialogFragment.
package com.google.android.material.bottomsheet;

import android.app.DialogFragment;

public class BottomSheetDialogFragment extends DialogFragment {
}
