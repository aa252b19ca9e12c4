/*
 * Holds one tag's 16-bit code, JSON name, length and attribute text; TlvBuilder reads these fields
 * directly within the package.
 */
package mn.databank.ac.Utils;

public class TagInfo {

    short tag;
    String name;
    String length;
    String attribute;

    public TagInfo(String name, short tag, String length, String attribute) {
        this.tag = tag;
        this.name = name;
        this.length = length;
        this.attribute = attribute;
    }

    public String getName() {
        return name;
    }

}
