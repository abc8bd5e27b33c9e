package models;

/**
 * One spinner entry: the text shown and the constant it stands for.
 */
public class SpinnerDataModel {
    private String Text;
    private int ModelConstant;

    public SpinnerDataModel(String text, int modelConstant) {
        Text = text;
        ModelConstant = modelConstant;
    }

    public int getModelConstant() {
        return ModelConstant;
    }

    // ArrayAdapter shows toString().
    @Override
    public String toString() {
        return Text;
    }
}
