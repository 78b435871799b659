// Stand-in for androidx ConstraintSet (not served here): EditorActivity only creates one.
package androidx.constraintlayout.widget;

public class ConstraintSet {
}
