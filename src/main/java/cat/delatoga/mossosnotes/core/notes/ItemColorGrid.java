package cat.delatoga.mossosnotes.core.notes;

/**
 * Modela cada element del color de la nota
 */
public class ItemColorGrid {
    private String color;

    /**
     * The colour is kept as a string; the grid adapters never read it.
     */
    public ItemColorGrid(String color){
        this.color = color;
    }
    public ItemColorGrid() {
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
