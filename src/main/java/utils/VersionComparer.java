/*
 * Decides whether a store version string is newer than the installed one by splitting both on
 * dots, padding the shorter one with zero parts, and comparing part by part as numbers. It returns
 * true only when the store side is greater at the earliest part that differs, and any exception is
 * logged and yields false.
 */
package utils;

import java.util.regex.Pattern;

public class VersionComparer {

    public static Boolean IsNewVersion(String InstalledVersion, String AppStoreVersion) {
        try {
            String[] AppStoreVersionSet = new String[] { };
            String[] InstalledLib = new String[] { };
            String[] AppStoreLib = new String[] { };
            String InstalledVersionFinal = "", AppstoreVersionFinal = "";

            AppStoreVersionSet = InstalledVersion.split(Pattern.quote("."));
            AppStoreVersionSet = AppStoreVersion.split(Pattern.quote("."));

            // Pad the shorter version with ".0" parts until both have the same number of parts
            int LoopIndex = 0;
            // Each pass splits before padding, so the loop ends on the pass after the last pad.
            // For example, with "1.2" and "1.2.3" the first pass sees 2 against 3 and pads to
            // "1.2.0", and the second pass sees 3 against 3 and exits. More than 30 passes returns
            // false.
            do {
                InstalledLib = InstalledVersion.split(Pattern.quote("."));
                AppStoreLib = AppStoreVersion.split(Pattern.quote("."));

                Integer TotalLength = InstalledLib.length > AppStoreLib.length ?
                        InstalledLib.length : AppStoreLib.length;

                if (TotalLength > InstalledLib.length) {
                    InstalledVersion = InstalledVersion + ".0";
                }
                if (TotalLength > AppStoreLib.length) {
                    AppStoreVersion = AppStoreVersion + ".0";
                }

                LoopIndex++;
                if (LoopIndex > 30) {
                    return false;
                }
            } while (InstalledLib.length != AppStoreLib.length);


            // Build one digit per part marking which side is greater, then compare the digit strings
            LoopIndex = 0;
            for (String VersionNo : InstalledLib) {
                String InstalledVal = VersionNo;
                String AppstoreVal = AppStoreLib[LoopIndex];

                if (AppstoreVal != null) {
                    // Parts are compared as numbers rather than as text, so "10" counts as greater
                    // than "9".
                    if (Double.parseDouble(InstalledVal) > Double.parseDouble(AppstoreVal)) {
                        InstalledVersionFinal += "1";
                        AppstoreVersionFinal += "0";
                    } else if (Double.parseDouble(InstalledVal) < Double.parseDouble(AppstoreVal)) {
                        InstalledVersionFinal += "0";
                        AppstoreVersionFinal += "1";
                    } else {
                        InstalledVersionFinal += "0";
                        AppstoreVersionFinal += "0";
                    }
                } else {
                    InstalledVersionFinal += "0";
                    AppstoreVersionFinal += "0";
                }
                LoopIndex++;
            }

            // Earlier parts become more significant digits, so the first differing part decides.
            // For example, "1.10" against "1.9" builds installed "01" and store "00", so 0 > 1
            // fails and the result is false.
            if (Integer.parseInt(AppstoreVersionFinal) > Integer.parseInt(InstalledVersionFinal)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            // A part that cannot be parsed as a number also reaches this block, so the result is
            // "not newer".
            LogHelper.HandleException(ex);
            return false;
        }
    }

}
