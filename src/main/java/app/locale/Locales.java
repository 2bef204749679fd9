/*
 * Defines shared Locale constants: one set keyed by language alone, and one set keyed by language
 * plus country. The rest of the program can reference these instead of building Locale objects
 * inline. Each field is created once when the class is initialised and is a static final
 * reference, so every caller sees the same instance. Locale compares by value, so a constant
 * equals any other Locale built from the same codes; for example, ENGLISH_US equals Locale.US.
 */
package app.locale;

import java.util.Locale;

public class Locales {

    // Languages
    public static final Locale AFRIKAANS = new Locale("af");
    /**
     * Each constructor in this group takes only a language code, which leaves the country empty.
     * Such a Locale matches only other language-only locales in equals(), so ENGLISH does not
     * equal ENGLISH_US.
     */
    public static final Locale INDONESIAN = new Locale("id");
    public static final Locale CATALAN = new Locale("ca");
    public static final Locale CZECH = new Locale("cs");
    public static final Locale DANISH = new Locale("da");
    public static final Locale GERMAN = new Locale("de");
    public static final Locale ENGLISH = new Locale("en");
    public static final Locale SPANISH = new Locale("es");
    public static final Locale FRENCH = new Locale("fr");
    public static final Locale CROATIAN = new Locale("hr");
    public static final Locale ITALIAN = new Locale("it");
    public static final Locale LATVIAN = new Locale("lv");
    public static final Locale LITHUANIAN = new Locale("lt");
    public static final Locale HUNGARIAN = new Locale("hu");
    public static final Locale DUTCH = new Locale("nl");
    /**
     * The Norwegian constant uses the nb code, and its country-qualified form further down reuses
     * nb rather than a separate no language code.
     */
    public static final Locale NORWEGIAN_BOKMAL = new Locale("nb");
    public static final Locale POLISH = new Locale("pl");
    public static final Locale PORTUGUESE = new Locale("pt");
    public static final Locale ROMANIAN = new Locale("ro");
    public static final Locale SLOVAK = new Locale("sk");
    public static final Locale SLOVENIAN = new Locale("sl");
    public static final Locale FINNISH = new Locale("fi");
    public static final Locale SWEDISH = new Locale("sv");
    public static final Locale VIETNAMESE = new Locale("vi");
    public static final Locale TURKISH = new Locale("tr");
    public static final Locale GREEK = new Locale("el");
    public static final Locale BULGARIAN = new Locale("bg");
    public static final Locale RUSSIAN = new Locale("ru");
    public static final Locale SERBIAN = new Locale("sr");
    public static final Locale HEBREW = new Locale("he");
    public static final Locale PERSIAN = new Locale("fa");
    public static final Locale THAI = new Locale("th");
    public static final Locale KOREAN = new Locale("ko");
    /**
     * Chinese appears here as a single language-only constant, while the country section splits it
     * into CN and TW forms.
     */
    public static final Locale CHINESE = new Locale("zh");
    public static final Locale JAPANESE = new Locale("ja");
    public static final Locale TAGALOG = new Locale("tl");
    public static final Locale UKRAINIAN = new Locale("uk");
    public static final Locale ARABIC = new Locale("ar");
    public static final Locale HINDI = new Locale("hi");
    public static final Locale ICELANDIC = new Locale("is");
    public static final Locale IRISH = new Locale("ga");

    // Locales
    public static final Locale AFRIKAANS_ZA = new Locale("af", "ZA");
    /**
     * The two-argument constructor pairs a language code with a country code. Locale lowercases
     * the language and uppercases the country, so new Locale("id", "id") would equal
     * INDONESIAN_ID.
     */
    public static final Locale INDONESIAN_ID = new Locale("id", "ID");
    public static final Locale CATALAN_ES = new Locale("ca", "ES");
    public static final Locale CZECH_CZ = new Locale("cs", "CZ");
    public static final Locale DANISH_DK = new Locale("da", "DK");
    /**
     * Languages spoken in several countries get one constant per country, here four German
     * variants, so formatting code can tell the Austrian, German, Liechtenstein and Swiss forms
     * apart.
     */
    public static final Locale GERMAN_AT = new Locale("de", "AT");
    public static final Locale GERMAN_DE = new Locale("de", "DE");
    public static final Locale GERMAN_LI = new Locale("de", "LI");
    public static final Locale GERMAN_CH = new Locale("de", "CH");
    /**
     * English has the most country variants in this class, nine, from ENGLISH_AU through
     * ENGLISH_ZA.
     */
    public static final Locale ENGLISH_AU = new Locale("en", "AU");
    public static final Locale ENGLISH_GB = new Locale("en", "GB");
    public static final Locale ENGLISH_CA = new Locale("en", "CA");
    public static final Locale ENGLISH_IN = new Locale("en", "IN");
    public static final Locale ENGLISH_IE = new Locale("en", "IE");
    public static final Locale ENGLISH_NZ = new Locale("en", "NZ");
    public static final Locale ENGLISH_SG = new Locale("en", "SG");
    public static final Locale ENGLISH_US = new Locale("en", "US");
    public static final Locale ENGLISH_ZA = new Locale("en", "ZA");
    public static final Locale SPANISH_ES = new Locale("es", "ES");
    public static final Locale SPANISH_US = new Locale("es", "US");
    public static final Locale FRENCH_BE = new Locale("fr", "BE");
    public static final Locale FRENCH_CA = new Locale("fr", "CA");
    public static final Locale FRENCH_FR = new Locale("fr", "FR");
    public static final Locale FRENCH_CH = new Locale("fr", "CH");
    public static final Locale CROATIAN_HR = new Locale("hr", "HR");
    public static final Locale ITALIAN_IT = new Locale("it", "IT");
    public static final Locale ITALIAN_CH = new Locale("it", "CH");
    public static final Locale LATVIAN_LV = new Locale("lv", "LV");
    public static final Locale LITHUANIAN_LT = new Locale("lt", "LT");
    public static final Locale HUNGARIAN_HU = new Locale("hu", "HU");
    public static final Locale DUTCH_BE = new Locale("nl", "BE");
    public static final Locale DUTCH_NL = new Locale("nl", "NL");
    /**
     * The country-qualified Norwegian constant is named NORWEGIAN_NO but is built from the nb
     * language code, so it equals new Locale("nb", "NO") and not new Locale("no", "NO").
     */
    public static final Locale NORWEGIAN_NO = new Locale("nb", "NO");
    public static final Locale POLISH_PL = new Locale("pl", "PL");
    public static final Locale PORTUGUESE_BR = new Locale("pt", "BR");
    public static final Locale PORTUGUESE_PT = new Locale("pt", "PT");
    public static final Locale ROMANIAN_RO = new Locale("ro", "RO");
    public static final Locale SLOVAK_SK = new Locale("sk", "SK");
    public static final Locale SLOVENIAN_SI = new Locale("sl", "SI");
    public static final Locale FINNISH_FI = new Locale("fi", "FI");
    public static final Locale SWEDISH_SE = new Locale("sv", "SE");
    public static final Locale VIETNAMESE_VN = new Locale("vi", "VN");
    public static final Locale TURKISH_TR = new Locale("tr", "TR");
    public static final Locale GREEK_GR = new Locale("el", "GR");
    public static final Locale BULGARIAN_BG = new Locale("bg", "BG");
    public static final Locale RUSSIAN_RU = new Locale("ru", "RU");
    public static final Locale SERBIAN_RS = new Locale("sr", "RS");
    public static final Locale HEBREW_IL = new Locale("he", "IL");
    public static final Locale PERSIAN_IR = new Locale("fa", "IR");
    public static final Locale THAI_TH = new Locale("th", "TH");
    public static final Locale KOREAN_KR = new Locale("ko", "KR");
    /**
     * Chinese, Arabic, Spanish, Italian, Portuguese and Dutch have two country forms each, fewer
     * than English, German or French.
     */
    public static final Locale CHINESE_CN = new Locale("zh", "CN");
    public static final Locale CHINESE_TW = new Locale("zh", "TW");
    public static final Locale JAPANESE_JP = new Locale("ja", "JP");
    public static final Locale TAGALOG_PH = new Locale("tl", "PH");
    public static final Locale UKRAINIAN_UA = new Locale("uk", "UA");
    public static final Locale ARABIC_EG = new Locale("ar", "EG");
    public static final Locale ARABIC_IL = new Locale("ar", "IL");
    public static final Locale HINDI_IN = new Locale("hi", "IN");
    public static final Locale ICELANDIC_IS = new Locale("is", "IS");
    /**
     * The constants are only declared here; nothing in this class lists or iterates them, so
     * adding a locale means adding one more field with no further registration.
     */
    public static final Locale IRISH_IR = new Locale("ga", "IR");

}
