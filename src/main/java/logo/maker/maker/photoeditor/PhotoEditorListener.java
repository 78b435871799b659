package logo.maker.maker.photoeditor;

/** Editor events; counts include the starting picture (layers + 1). */
public interface PhotoEditorListener {
    void onItemTouched(PhotoItem item, int position);

    void onItemDeselected(PhotoItem item);

    void onItemCountChanged(PhotoItem item, int count);

    void onItemRemoved(PhotoItem item);

    void onUndoStackChanged(int count);
}
