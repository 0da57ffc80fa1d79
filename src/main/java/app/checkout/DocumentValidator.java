/*
 * Validates Brazilian CPF and CNPJ numbers by their two modulo-11 check digits, and checks a CEP
 * against the 5-digits-dash-3-digits pattern.
 */
package app.checkout;

public class DocumentValidator {
    // Modulo 11 check digit, weighting the digits with the trailing multipliers
    private static int computeCheckDigit(String document, int[] multipliers) {
        // Each digit is weighted by a multiplier from the end of the array, so a 9-digit CPF base
        // uses 10 down to 2 and a 10-digit base uses 11 down to 2. For 123456789 the sum is 210,
        // 210 % 11 = 1 and 11 - 1 = 10, which becomes 0; for 1234567890 the sum is 255, which
        // gives 9, so 12345678909 passes isValidCpf. A non-digit makes parseInt throw
        // NumberFormatException.
        int checkDigit = 0;
        for (int i = document.length() - 1; i >= 0; i --) {
            checkDigit += Integer.parseInt(document.substring(i, i + 1)) * multipliers[multipliers.length - document.length() + i];
        }
        checkDigit = 11 - checkDigit % 11;
        return checkDigit <= 9 ? checkDigit : 0;
    }

    public static boolean isValidCnpj(String document) {
        if (document == null) return false;

        document = document.replace("/", "").replace("-", "").replace(".", "");
        // A string made of one repeated digit is rejected before any check digit is computed.
        if (document.length() != 14 || document.matches(document.charAt(0) + "{14}")) {
            return false;
        }

        int[] cnpjMultipliers = new int[]{6,5,4,3,2,9,8,7,6,5,4,3,2};
        Integer checkDigit1 = computeCheckDigit(document.substring(0, 12), cnpjMultipliers);
        Integer checkDigit2 = computeCheckDigit(document.substring(0, 12) + checkDigit1, cnpjMultipliers);

        return document.equals(document.substring(0, 12) + checkDigit1.toString() + checkDigit2.toString());
    }

    public static boolean isValidCpf(String document) {
        if (document == null) return false;

        document = document.replace("-", "").replace(".", "");
        if (document.length() != 11 || document.matches(document.charAt(0) + "{11}")) {
            return false;
        }

        int[] cpfMultipliers = new int[]{11,10,9,8,7,6,5,4,3,2};
        Integer checkDigit1 = computeCheckDigit(document.substring(0, 9), cpfMultipliers);
        Integer checkDigit2 = computeCheckDigit(document.substring(0, 9) + checkDigit1, cpfMultipliers);

        return document.equals(document.substring(0, 9) + checkDigit1.toString() + checkDigit2.toString());
    }

    public static boolean isValidCep(String cep) {
        return cep.matches("\\d{5}-\\d{3}");
    }

}
