package app.actions;

/**
 * Wraps one ItemResult in a final field.
 */
public final class ResultHolder {

    public final app.recycler.ItemResult result;

    public ResultHolder(app.recycler.ItemResult i) {
        this.result = i;
    }

}
