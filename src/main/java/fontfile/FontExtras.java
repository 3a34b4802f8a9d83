package fontfile;

/**
 * Naming and weight data of a font program.
 */
public class FontExtras {
    /**
     * 100..900, or 0 when unknown.
     */
    public int weight;
    /**
     * Family name records: platform id, encoding id, language id, name.
     */
    public String[][] familyNames;

    public int getWeight() {
        return weight;
    }

    /**
     * Returns the array itself. It is null until set.
     */
    public String[][] getFamilyNames() {
        return familyNames;
    }
}
