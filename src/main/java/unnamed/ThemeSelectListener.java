package unnamed;

/**
 * Told which cell of a theme grid was picked.
 */
public interface ThemeSelectListener {
    /**
     * position is the index of the picked cell in the grid's adapter.
     */
    void onThemeSelected(int position);
}
