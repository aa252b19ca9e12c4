/*
 * Holds the user-facing error texts, in Mongolian, that the program shows for failures, each
 * carrying an E-numbered code in parentheses. They are plain string constants ordered by constant
 * name rather than by code, so a message's code must be read from its text and not from its
 * position in the class.
 */
package mn.databank.ac.Constants;

public class DtbErrorMessages {

    /**
     * The access, token and transaction-limit messages tell the user to call the ePOS system's
     * support number, while the device and data messages do not.
     */
    public static final String ERROR_CODE_ACCESS_FORBIDDEN = "Хандах эрх хязгаарлагдсан байна. ePOS системийн 7000-0000 утсанд хандна уу  (E032).";

    public static final String ERROR_CODE_ACCESS_TOKEN = "Access token авч чадсангүй. ePOS системийн 7000-0000 утсанд хандна уу (E029).";

    public static final String ERROR_CODE_ATTRIBUTE = "Параметр дутуу байна (E007).";

    /**
     * The trailing LRC tag marks this as the failed-checksum case for a received byte structure.
     */
    public static final String ERROR_CODE_BYTE_ERROR = "Өгөгдлийн бүтэц таарахгүй байна (E010). (LRC)";

    public static final String ERROR_CODE_CONF_REQ = "Карт уншигч төхөөрамжийн Портын дугаар тохируулах шаардлагатай (E002).";

    public static final String ERROR_CODE_DOWNLOAD_UPDATE = "Update татах үед алдаа гарлаа. Интернэт холболтоо шалгана уу! (E020).";

    public static final String ERROR_CODE_FILE_LOCKED = "DTB Connection Update File Locked (E028).";

    /**
     * Some messages put extra English text after or around the code, so the code is only the part
     * inside the parentheses.
     */
    public static final String ERROR_CODE_HEALTH_CHECK = "Интернэт холболтоо шалгана уу!. Health Check (E023)";

    public static final String ERROR_CODE_INIT_FILE_EXIST = "Холболт баталгаажуулах үйлдлийг дахин хийх боломжгүй (E008).";

    public static final String ERROR_CODE_INIT_FILE_NOT_FOUND = "Тохиргоо олдсонгүй (E009).";

    public static final String ERROR_CODE_INIT_REQ = "Холболт баталгаажуулах шаардлагатай (E001).";

    public static final String ERROR_CODE_INTERNET = "Интернэт холболтоо шалгана уу! (E021)";

    public static final String ERROR_CODE_JSON_CONVERT = "JSON хөрвүүлхэд алдаа гарлаа (E016).";

    /**
     * NACK marks received data that did not follow the protocol.
     */
    public static final String ERROR_CODE_NACK = "Өгөгдөл протоколын дагуу биш байна (E006). NACK";

    /**
     * E025 and E026 are the lower and upper limits for a single transaction.
     */
    public static final String ERROR_CODE_ONE_TIME_MAX_LIMIT = "Нэг удаад хийх гүйлгээний дээд хязгаар хэтэрсэн. ePOS системийн 7000-0000 утсанд хандна уу (E026).";

    public static final String ERROR_CODE_ONE_TIME_MIN_LIMIT = "Нэг удаад хийх гүйлгээний доод хязгаарт хүрээгүй. ePOS системийн 7000-0000 утсанд хандна уу (E025).";

    /**
     * E030 and E031 cover the card reader not sending and not accepting data, while E003 covers
     * failing to connect to it at all.
     */
    public static final String ERROR_CODE_READ_SERIAL = "Карт уншигч төхөөрөмжөөс мэдээлэл ирсэнгүй (E030).";

    /**
     * Raised when the cash register device does not take the response.
     */
    public static final String ERROR_CODE_SOCKET = "Кассын төхөөрөмж хариу хүлээж аваагүй. (E022)";

    public static final String ERROR_CODE_SYNK_KEY = "Түлхүүр татах үед алдаа гарлаа (E033).";

    public static final String ERROR_CODE_TAG_VAL_LENGTH = "Хувьсагчийн урт зөвшөөрөгдсөн хэмжээнээс их байна. Хувьсагчийн уртыг шалгана уу (E011).";

    public static final String ERROR_CODE_TAG_VAL_NEGATIVE = "Хувьсагчийн утга сөрөг (-) байх боломжгүй (E014).";

    public static final String ERROR_CODE_TAG_VAL_SPECIAL = "Хувьсагчийн утга тусгай тэмдэгт агуулсан байна. Тусгай тэмдэгт ашиглах боломжгүй (E013).";

    public static final String ERROR_CODE_TAG_VAL_TYPE = "Хувьсагчийн төрөл зөрж байна. Хувьсагчийн төрлийг шалгана уу (E012).";

    public static final String ERROR_CODE_TAG_VAL_WRONG = "Хувьсагчийн утга зөрөөтэй байна (E018).";

    /**
     * The generic timeout text, with the code placed after the period.
     */
    public static final String ERROR_CODE_TIMED_OUT = "Хугацаа хэтэрсэн. (E017)";

    public static final String ERROR_CODE_UPDATE_ERROR = "Update хийх үед алдаа гарлаа (E019).";

    public static final String ERROR_CODE_WORKING_KEY = "Working key татах шаардлагатай (E015).";

    public static final String ERROR_CODE_WORK_WITH_CONF = "Тохиргоотой харьцахад алдаа гарлаа (E004).";

    public static final String ERROR_CODE_WORK_WITH_PORT = "Карт уншигч төхөөрөмжтэй холбогдож чадсангүй. Төхөөрөмжийн холболтыг шалгана уу (E003).";

    public static final String ERROR_CODE_WORK_WITH_SERVER = "Сервертэй холбогдоход алдаа гарлаа (E005).";

    public static final String ERROR_CODE_WRITE_SERIAL = "Карт уншигч төхөөрөмж мэдээлэл хүлээж авсангүй (E031).";

    public static final String ERROR_CODE_ZERO_TXN_AMOUNT = "Нэг удаад хийх гүйлгээний хязгаар хэтэрсэн. ePOS системийн 7000-0000 утсанд хандна уу (E027).";

}
