// Stand-in for JSR 75's javax.microedition.pim.Contact: one "name;tel;email" line of the
// contacts file, with the JSR's field codes.
package javax.microedition.pim;

public class Contact {
    public static final int EMAIL = 103;
    public static final int FORMATTED_NAME = 105;
    public static final int TEL = 115;
    private static final int[] CODES = { FORMATTED_NAME, TEL, EMAIL };
    private final String[] values = new String[3];

    Contact(String line) {
        for (int i = 0, start = 0; i < 3 && start <= line.length(); i++) {
            int end = line.indexOf(';', start);
            if (end < 0) {
                end = line.length();
            }
            String value = line.substring(start, end).trim();
            values[i] = value.length() > 0 ? value : null;
            start = end + 1;
        }
    }

    /** The codes of the fields that hold a value. */
    public int[] getFields() {
        int n = 0;
        for (int i = 0; i < 3; i++) {
            if (values[i] != null) {
                n++;
            }
        }
        int[] fields = new int[n];
        for (int i = 0, j = 0; i < 3; i++) {
            if (values[i] != null) {
                fields[j++] = CODES[i];
            }
        }
        return fields;
    }

    /** The number of values the field holds: 0 or 1 here. */
    public int countValues(int field) {
        for (int i = 0; i < 3; i++) {
            if (CODES[i] == field && values[i] != null) {
                return 1;
            }
        }
        return 0;
    }

    public String getString(int field, int index) {
        for (int i = 0; i < 3; i++) {
            if (CODES[i] == field && values[i] != null && index == 0) {
                return values[i];
            }
        }
        // Any absent field throws IndexOutOfBoundsException here. JSR 75 throws
        // UnsupportedFieldException for an unsupported field.
        throw new IndexOutOfBoundsException("No value " + index + " for field " + field);
    }
}
