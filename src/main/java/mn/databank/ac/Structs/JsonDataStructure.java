/*
 * Holds the Gson-mapped shapes for the JSON this app sends and receives: bill data with its stock
 * lines and bank transactions, terminal settings and token replies, payment-code and order-code
 * requests and replies, notification payloads and wrapped ISO data. Each field's @SerializedName
 * fixes its JSON key, so a Java field can be renamed without changing the wire format, while
 * editing the annotation string changes what is read and written. Most reply types share one
 * three-key envelope of status_code, ret and msg, and differ only in the class used for ret, which
 * carries the payload of that call. Apart from JsonISO.toJsonObject, which copies some parsed
 * values into an org.json object, the types hold no logic: every field is public and the getters
 * and setters only read and write it.
 */
package mn.databank.ac.Structs;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts only as a namespace, with no fields or methods of its own. Nested types declared without
 * static are inner classes, so Java code must create them through an enclosing instance, as in
 * outer.new JsonMsg(body, level, code). The static ones can be built with a plain new.
 */
public class JsonDataStructure {

    /**
     * Bill-level data: amounts, taxes, identifiers and the QR payload, plus item lines under
     * "stocks" and card payments under "bankTransactions". Every amount and tax is a String, so
     * any arithmetic needs the caller to parse it first and to handle text that does not parse. A
     * JSON number still reads into these fields, because Gson's string reading accepts numbers.
     * For example, "vat": 150.5 arrives as the String "150.5".
     */
    public class JsonVatpsDataStructure{
        @SerializedName("lottery")
        public String lottery;
        /**
         * Stays null when the key is absent from the JSON, while an empty JSON array gives an
         * empty list. Code that iterates it should therefore check for null before the loop.
         */
        @SerializedName("bankTransactions")
        public List<JsonBankTransactionStructure> bankTransactions;
        @SerializedName("posNo")
        public String posNo;
        @SerializedName("macAddress")
        public String macAddress;
        /**
         * cashAmount, nonCashAmount and amount are stored independently, each as given. The class
         * does not relate them, so a caller that needs them to agree must compare them itself.
         */
        @SerializedName("cashAmount")
        public String cashAmount;
        @SerializedName("merchantId")
        public String merchantId;
        @SerializedName("date")
        public String date;
        @SerializedName("registerNo")
        public String registerNo;
        @SerializedName("customerNo")
        public String customerNo;
        /**
         * Follows the same rule as bankTransactions: an absent key leaves this null, and "stocks":
         * [] gives an empty list. Each element is a JsonStockStructure.
         */
        @SerializedName("stocks")
        public List<JsonStockStructure> stocks;
        /**
         * Uses the Boolean wrapper, not boolean, so it stays null when the reply has no success
         * key. Unboxing it in a condition without a null check throws NullPointerException.
         */
        @SerializedName("success")
        public Boolean success;
        @SerializedName("amount")
        public String amount;
        /**
         * vat and cityTax are Strings here and again on each JsonStockStructure. The bill-level
         * values are kept as received, not summed from the lines.
         */
        @SerializedName("vat")
        public String vat;
        @SerializedName("cityTax")
        public String cityTax;
        @SerializedName("districtCode")
        public String districtCode;
        @SerializedName("internalCode")
        public String internalCode;
        @SerializedName("qrData")
        public String qrData;
        @SerializedName("billType")
        public String billType;
        @SerializedName("taxType")
        public String taxType;
        @SerializedName("billId")
        public String billId;
        @SerializedName("billIdSuffix")
        public String billIdSuffix;
        @SerializedName("nonCashAmount")
        public String nonCashAmount;

        public String getLottery() {
            return lottery;
        }

        public void setLottery(String lottery) {
            this.lottery = lottery;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCashAmount() {
            return cashAmount;
        }

        public void setCashAmount(String cashAmount) {
            this.cashAmount = cashAmount;
        }

        public String getNonCashAmount() {
            return nonCashAmount;
        }

        public void setNonCashAmount(String nonCashAmount) {
            this.nonCashAmount = nonCashAmount;
        }

        public String getInternalCode() {
            return internalCode;
        }

        public void setInternalCode(String internalCode) {
            this.internalCode = internalCode;
        }

        public String getCityTax() {
            return cityTax;
        }

        public void setCityTax(String cityTax) {
            this.cityTax = cityTax;
        }

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public String getRegisterNo() {
            return registerNo;
        }

        public void setRegisterNo(String registerNo) {
            this.registerNo = registerNo;
        }

        public String getPosNo() {
            return posNo;
        }

        public void setPosNo(String posNo) {
            this.posNo = posNo;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public String getBillIdSuffix() {
            return billIdSuffix;
        }

        public void setBillIdSuffix(String billIdSuffix) {
            this.billIdSuffix = billIdSuffix;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDistrictCode() {
            return districtCode;
        }

        public void setDistrictCode(String districtCode) {
            this.districtCode = districtCode;
        }

        public String getVat() {
            return vat;
        }

        public void setVat(String vat) {
            this.vat = vat;
        }

        public String getCustomerNo() {
            return customerNo;
        }

        public void setCustomerNo(String customerNo) {
            this.customerNo = customerNo;
        }

        public String getBillType() {
            return billType;
        }

        public void setBillType(String billType) {
            this.billType = billType;
        }

        public String getTaxType() {
            return taxType;
        }

        public void setTaxType(String taxType) {
            this.taxType = taxType;
        }

        /**
         * Returns the wrapper exactly as stored, which is null rather than false when the key was
         * missing.
         */
        public Boolean getSuccess() {
            return success;
        }

        public void setSuccess(Boolean success) {
            this.success = success;
        }

        public String getQrData() {
            return qrData;
        }

        public void setQrData(String qrData) {
            this.qrData = qrData;
        }

        public List<JsonStockStructure> getStocks() {
            return stocks;
        }

        public void setStocks(List<JsonStockStructure> stocks) {
            this.stocks = stocks;
        }

        public List<JsonBankTransactionStructure> getBankTransactions() {
            return bankTransactions;
        }

        public void setBankTransactions(List<JsonBankTransactionStructure> bankTransactions) {
            this.bankTransactions = bankTransactions;
        }
    }

    /**
     * One card payment in a bill's bankTransactions list. Like the bill, it stores its amount as a
     * String. Its keys rrn, bankId, amount, approvalCode and terminalId are camelCase, matching
     * the bill type rather than the snake_case reply types further down.
     */
    public class JsonBankTransactionStructure {
        @SerializedName("rrn")
        public String rrn;
        @SerializedName("bankId")
        public String bankId;
        @SerializedName("amount")
        public String amount;
        @SerializedName("approvalCode")
        public String approvalCode;
        @SerializedName("terminalId")
        public String terminalId;

        public String getBankId() {
            return bankId;
        }

        public void setBankId(String bankId) {
            this.bankId = bankId;
        }

        public String getTerminalId() {
            return terminalId;
        }

        public void setTerminalId(String terminalId) {
            this.terminalId = terminalId;
        }

        public String getApprovalCode() {
            return approvalCode;
        }

        public void setApprovalCode(String approvalCode) {
            this.approvalCode = approvalCode;
        }

        public String getRrn() {
            return rrn;
        }

        public void setRrn(String rrn) {
            this.rrn = rrn;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * One item line of a bill. qty, unitPrice, totalAmount, vat and cityTax are all Strings as
     * received or as set. The class keeps totalAmount as given, without relating it to qty and
     * unitPrice, so a caller that wants them consistent checks that itself.
     */
    public class JsonStockStructure{
        @SerializedName("code")
        public String code;
        @SerializedName("barCode")
        public String barCode;
        @SerializedName("unitPrice")
        public String unitPrice;
        @SerializedName("vat")
        public String vat;
        @SerializedName("cityTax")
        public String cityTax;
        @SerializedName("totalAmount")
        public String totalAmount;
        @SerializedName("name")
        public String name;
        @SerializedName("measureUnit")
        public String measureUnit;
        @SerializedName("qty")
        public String qty;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getBarCode() {
            return barCode;
        }

        public void setBarCode(String barCode) {
            this.barCode = barCode;
        }

        public String getMeasureUnit() {
            return measureUnit;
        }

        public void setMeasureUnit(String measureUnit) {
            this.measureUnit = measureUnit;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getVat() {
            return vat;
        }

        public void setVat(String vat) {
            this.vat = vat;
        }

        public String getCityTax() {
            return cityTax;
        }

        public void setCityTax(String cityTax) {
            this.cityTax = cityTax;
        }
    }

    /**
     * One synced product record with snake_case keys. Flag-like values such as flag, is_for_sale
     * and is_capital_taxable are Strings too, so callers compare text rather than test a boolean.
     * Each accessor puts get or set in front of the field name exactly as written, as in
     * getis_for_sale.
     */
    public class JsonSyncItem {
        @SerializedName("barcode")
        public String barcode;
        @SerializedName("flag")
        public String flag;
        @SerializedName("is_for_sale")
        public String is_for_sale;
        @SerializedName("vat_type")
        public String vat_type;
        /**
         * price is text like the other amounts in this file. A JSON number such as 2500 reads in
         * as "2500".
         */
        @SerializedName("price")
        public String price;
        @SerializedName("category_code")
        public String category_code;
        @SerializedName("name")
        public String name;
        @SerializedName("category")
        public String category;
        @SerializedName("code")
        public String code;
        @SerializedName("is_capital_taxable")
        public String is_capital_taxable;

        public String getbarcode() {
            return barcode;
        }

        public void setbarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getflag() {
            return flag;
        }

        public void setflag(String flag) {
            this.flag = flag;
        }

        public String getis_for_sale() {
            return is_for_sale;
        }

        public void setis_for_sale(String is_for_sale) {
            this.is_for_sale = is_for_sale;
        }

        public String getvat_type() {
            return vat_type;
        }

        public void setvat_type(String vat_type) {
            this.vat_type = vat_type;
        }

        public String getprice() {
            return price;
        }

        public void setprice(String price) {
            this.price = price;
        }

        public String getcategory_code() {
            return category_code;
        }

        public void setcategory_code(String category_code) {
            this.category_code = category_code;
        }

        public String getname() {
            return name;
        }

        public void setname(String name) {
            this.name = name;
        }

        public String getcategory() {
            return category;
        }

        public void setcategory(String category) {
            this.category = category;
        }

        public String getcode() {
            return code;
        }

        public void setcode(String code) {
            this.code = code;
        }

        public String getis_capital_taxable() {
            return is_capital_taxable;
        }

        public void setis_capital_taxable(String is_capital_taxable) {
            this.is_capital_taxable = is_capital_taxable;
        }
    }

    /**
     * Holds three Strings under flat snake_case keys: ddtd, vatps_bill_amount and vatps_lottery.
     * These keys differ from the camelCase amount and lottery keys of JsonVatpsDataStructure, so
     * the two types do not read the same JSON.
     */
    public class JsonVatpsData {
        @SerializedName("ddtd")
        public String ddtd;
        @SerializedName("vatps_bill_amount")
        public String vatps_bill_amount;
        @SerializedName("vatps_lottery")
        public String vatps_lottery;

        public String getVatps_bill_amount() {
            return vatps_bill_amount;
        }

        public void setVatps_bill_amount(String vatps_bill_amount) {
            this.vatps_bill_amount = vatps_bill_amount;
        }

        public String getVatps_lottery() {
            return vatps_lottery;
        }

        public void setVatps_lottery(String vatps_lottery) {
            this.vatps_lottery = vatps_lottery;
        }

        public String getDdtd() {
            return ddtd;
        }

        public void setDdtd(String ddtd) {
            this.ddtd = ddtd;
        }
    }

    /**
     * Carries terminal-side values under snake_case keys. getDate and setDate read and write
     * terminal_date, so the Java accessor name differs from the JSON key. response_code and
     * db_ref_no have no accessors and are reached only through the public fields.
     */
    public class SwitchKeyResultJson {
        @SerializedName("terminal_id")
        public String terminal_id;

        @SerializedName("terminal_date")
        public String terminal_date;

        @SerializedName("response_code")
        public String response_code;

        @SerializedName("db_ref_no")
        public String db_ref_no;

        @SerializedName("reader_id")
        public String reader_id;

        @SerializedName("operation")
        public String operation;

        @SerializedName("version")
        public String version;

        @SerializedName("term_app_name")
        public String term_app_name;

        @SerializedName("trace_no")
        public String trace_no;

        @SerializedName("terminal_model")
        public String terminal_model;

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        /**
         * Reads terminal_date. The key on the wire is "terminal_date", not "date".
         */
        public String getDate() {
            return terminal_date;
        }

        public void setDate(String date) {
            this.terminal_date = date;
        }

        public String getReader_id() {
            return reader_id;
        }

        public void setReader_id(String reader_id) {
            this.reader_id = reader_id;
        }

        public String getTerminal_id() {
            return terminal_id;
        }

        public void setTerminal_id(String terminal_id) {
            this.terminal_id = terminal_id;
        }

        public String getTerminal_model() {
            return terminal_model;
        }

        public void setTerminal_model(String terminal_model) {
            this.terminal_model = terminal_model;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getTerm_app_name() {
            return term_app_name;
        }

        public void setTerm_app_name(String term_app_name) {
            this.term_app_name = term_app_name;
        }

        public String getTrace_no() {
            return trace_no;
        }

        public void setTrace_no(String trace_no) {
            this.trace_no = trace_no;
        }
    }

    /**
     * Declared static, so it can be built with a plain new. It carries the two ids
     * payment_request_id and payment_id as Strings.
     */
    public static class NotificationServiceData {
        @SerializedName("payment_request_id")
        public String payment_request_id;
        @SerializedName("payment_id")
        public String payment_id;

        public String getPayment_id() {
            return payment_id;
        }

        public void setPayment_id(String payment_id) {
            this.payment_id = payment_id;
        }

        public String getPayment_request_id() {
            return payment_request_id;
        }

        public void setPayment_request_id(String payment_request_id) {
            this.payment_request_id = payment_request_id;
        }
    }

    /**
     * Static holder of a notification payload, with every field a String, including amount, pan,
     * rrn, resp_code and resp_msg. It shares the payment_request_id key with
     * NotificationServiceData, so the two can be matched by that value. It also shares resp_code
     * and resp_msg with OrderCodeDecryptedData.
     */
    public static class NotificationDecryptedData {
        @SerializedName("order_status")
        public String order_status;
        @SerializedName("approval_code")
        public String approval_code;
        /**
         * amount and currency_code are separate Strings. Any pairing or formatting of the two is
         * left to the caller.
         */
        @SerializedName("amount")
        public String amount;
        @SerializedName("trace_no")
        public String trace_no;
        @SerializedName("currency_code")
        public String currency_code;
        @SerializedName("resp_code")
        public String resp_code;
        @SerializedName("date_txn")
        public String date_txn;
        @SerializedName("rrn")
        public String rrn;
        @SerializedName("date_time")
        public String date_time;
        @SerializedName("resp_msg")
        public String resp_msg;
        @SerializedName("pan")
        public String pan;
        @SerializedName("payment_request_id")
        public String payment_request_id;
        @SerializedName("terminal_id")
        public String terminal_id;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getApproval_code() {
            return approval_code;
        }

        public void setApproval_code(String approval_code) {
            this.approval_code = approval_code;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public String getDate_time() {
            return date_time;
        }

        public void setDate_time(String date_time) {
            this.date_time = date_time;
        }

        public String getDate_txn() {
            return date_txn;
        }

        public void setDate_txn(String date_txn) {
            this.date_txn = date_txn;
        }

        public String getPan() {
            return pan;
        }

        public void setPan(String pan) {
            this.pan = pan;
        }

        public String getPayment_request_id() {
            return payment_request_id;
        }

        public void setPayment_request_id(String payment_request_id) {
            this.payment_request_id = payment_request_id;
        }

        public String getResp_code() {
            return resp_code;
        }

        public void setResp_code(String resp_code) {
            this.resp_code = resp_code;
        }

        public String getResp_msg() {
            return resp_msg;
        }

        public void setResp_msg(String resp_msg) {
            this.resp_msg = resp_msg;
        }

        public String getRrn() {
            return rrn;
        }

        public void setRrn(String rrn) {
            this.rrn = rrn;
        }

        public String getTrace_no() {
            return trace_no;
        }

        public void setTrace_no(String trace_no) {
            this.trace_no = trace_no;
        }

        public String getTerminal_id() {
            return terminal_id;
        }

        public void setTerminal_id(String terminal_id) {
            this.terminal_id = terminal_id;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }
    }

    /**
     * Static holder whose first three fields start as empty strings rather than null. When the
     * object comes from its no-argument constructor and a key is missing from the JSON,
     * paymentCreateTime, paymentId or paymentRequestId keep "", while resp_code, resp_msg and
     * order_id stay null. A null check alone therefore misses the first three, and an emptiness
     * check alone misses the last three.
     */
    public static class OrderCodeDecryptedData {
        @SerializedName("paymentCreateTime")
        public String paymentCreateTime = "";
        @SerializedName("paymentId")
        public String paymentId = "";
        @SerializedName("paymentRequestId")
        public String paymentRequestId = "";
        @SerializedName("resp_code")
        public String resp_code;
        @SerializedName("resp_msg")
        public String resp_msg;
        @SerializedName("order_id")
        public String order_id;

        public String getPaymentCreateTime() {
            return paymentCreateTime;
        }

        public void setPaymentCreateTime(String paymentCreateTime) {
            this.paymentCreateTime = paymentCreateTime;
        }

        public String getPaymentId() {
            return paymentId;
        }

        public void setPaymentId(String paymentId) {
            this.paymentId = paymentId;
        }

        public String getPaymentRequestId() {
            return paymentRequestId;
        }

        public void setPaymentRequestId(String paymentRequestId) {
            this.paymentRequestId = paymentRequestId;
        }

        public String getResp_code() {
            return resp_code;
        }

        public void setResp_code(String resp_code) {
            this.resp_code = resp_code;
        }

        public String getResp_msg() {
            return resp_msg;
        }

        public void setResp_msg(String resp_msg) {
            this.resp_msg = resp_msg;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
    }

    /**
     * Static holder of the values for an order-code service call. ttl is an int, so it is 0 when
     * never set, and Gson writes it even then. String fields left null are omitted under Gson's
     * default settings. For example, setting only amount to "1000" and ttl to 60 serializes as
     * {"amount":"1000","ttl":60}, and leaving ttl unset gives "ttl":0 instead.
     */
    public static class OrderCodeServiceData {
        @SerializedName("amount")
        public String amount;
        /**
         * Declared int, not Integer, so a missing ttl and an explicit 0 look the same to a reader.
         */
        @SerializedName("ttl")
        public int ttl;
        @SerializedName("currency")
        public String currency;
        @SerializedName("terminal_datetime")
        public String terminal_datetime;
        @SerializedName("model")
        public String model;
        @SerializedName("reader_id")
        public String reader_id;
        @SerializedName("term_app_name")
        public String term_app_name;
        @SerializedName("version")
        public String version;
        @SerializedName("trace_no")
        public String trace_no;
        /**
         * merchant_id, merchant_name and the terminal identity keys here match those in
         * EncryptISOJson and JsonRet. A caller can copy values across by name without conversion.
         */
        @SerializedName("merchant_id")
        public String merchant_id;
        @SerializedName("merchant_name")
        public String merchant_name;
        @SerializedName("description")
        public String description;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getTtl() {
            return ttl;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getTerminal_datetime() {
            return terminal_datetime;
        }

        public void setTerminal_datetime(String terminal_datetime) {
            this.terminal_datetime = terminal_datetime;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getReader_id() {
            return reader_id;
        }

        public void setReader_id(String reader_id) {
            this.reader_id = reader_id;
        }

        public String getTerm_app_name() {
            return term_app_name;
        }

        public void setTerm_app_name(String term_app_name) {
            this.term_app_name = term_app_name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getTrace_no() {
            return trace_no;
        }

        public void setTrace_no(String trace_no) {
            this.trace_no = trace_no;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Static request that gathers the values around one ISO operation: operation, date and time,
     * reader, terminal, merchant and app identity, amount and trace number. The ISO payload itself
     * sits in iso_99. Every field is a String, and under Gson's defaults any field left null is
     * omitted from the output instead of being sent as null.
     */
    public static class EncryptISOJson{
        @SerializedName("operation")
        public String operation;
        @SerializedName("date")
        public String date;
        @SerializedName("time")
        public String time;
        @SerializedName("reader_id")
        public String reader_id;
        @SerializedName("terminal_id")
        public String terminal_id;
        @SerializedName("merchant_id")
        public String merchant_id;
        @SerializedName("merchant_name")
        public String merchant_name;
        @SerializedName("version")
        public String version;
        @SerializedName("term_app_name")
        public String term_app_name;
        /**
         * Holds the ISO payload as a single String. Gson escapes it as one JSON string value, so
         * any internal structure must already be encoded as text.
         */
        @SerializedName("iso_99")
        public String iso_99;
        @SerializedName("amount")
        public String amount;
        @SerializedName("trace_no")
        public String trace_no;
        /**
         * Shares its key with the has_kb_loyalty field of JsonKBLPResponse, so a value read there
         * can be set here unchanged.
         */
        @SerializedName("has_kb_loyalty")
        public String has_kb_loyalty;

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getReader_id() {
            return reader_id;
        }

        public void setReader_id(String reader_id) {
            this.reader_id = reader_id;
        }

        public String getTerminal_id() {
            return terminal_id;
        }

        public void setTerminal_id(String terminal_id) {
            this.terminal_id = terminal_id;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getTerm_app_name() {
            return term_app_name;
        }

        public void setTerm_app_name(String term_app_name) {
            this.term_app_name = term_app_name;
        }

        public String getIso_99() {
            return iso_99;
        }

        public void setIso_99(String iso_99) {
            this.iso_99 = iso_99;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTrace_no() {
            return trace_no;
        }

        public void setTrace_no(String trace_no) {
            this.trace_no = trace_no;
        }

        public String getHas_kb_loyalty() {
            return has_kb_loyalty;
        }

        public void setHas_kb_loyalty(String has_kb_loyalty) {
            this.has_kb_loyalty = has_kb_loyalty;
        }
    }

    /**
     * Static request body with db_ref_no, terminal_id and service_data. Because service_data is a
     * String, Gson writes whatever is placed there as one quoted JSON string, not as a nested
     * object. A caller holding an OrderCodeServiceData has to turn it into text before setting it
     * here.
     */
    public static class OrderCodeReqData {
        @SerializedName("db_ref_no")
        public String db_ref_no;
        @SerializedName("terminal_id")
        public String terminal_id;
        @SerializedName("service_data")
        public String service_data;

        public String getDb_ref_no() {
            return db_ref_no;
        }

        public void setDb_ref_no(String db_ref_no) {
            this.db_ref_no = db_ref_no;
        }

        public String getTerminal_id() {
            return terminal_id;
        }

        public void setTerminal_id(String terminal_id) {
            this.terminal_id = terminal_id;
        }

        public String getService_data() {
            return service_data;
        }

        public void setService_data(String service_data) {
            this.service_data = service_data;
        }
    }

    /**
     * Uses the same three keys and String types as OrderCodeReqData, so the same service_data rule
     * holds. The two are distinct only as Java types and serialize identically for equal values.
     */
    public static class NotificationReqData {
        @SerializedName("db_ref_no")
        public String db_ref_no;
        @SerializedName("terminal_id")
        public String terminal_id;
        @SerializedName("service_data")
        public String service_data;

        public String getDb_ref_no() {
            return db_ref_no;
        }

        public void setDb_ref_no(String db_ref_no) {
            this.db_ref_no = db_ref_no;
        }

        public String getTerminal_id() {
            return terminal_id;
        }

        public void setTerminal_id(String terminal_id) {
            this.terminal_id = terminal_id;
        }

        public String getService_data() {
            return service_data;
        }

        public void setService_data(String service_data) {
            this.service_data = service_data;
        }
    }

    /**
     * Static reply envelope whose ret is a PaymentCodeRetData. msg is typed as the inner class
     * JsonMsg, which has no no-argument constructor, so Java code that sets it by hand must build
     * it through a JsonDataStructure instance.
     */
    public static class PaymentCodeRespData {

        /**
         * Stored as text, so a numeric status such as 200 in the JSON reads in as "200".
         * Comparisons must use the string form.
         */
        @SerializedName("status_code")
        public String status_code;
        /**
         * Stays null when the reply has no ret key. Code that reads ret.resp_code should
         * null-check ret first.
         */
        @SerializedName("ret")
        public PaymentCodeRetData ret;
        @SerializedName("msg")
        public JsonDataStructure.JsonMsg msg;

        public String getStatus_code() {
            return status_code;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public PaymentCodeRetData getRet() {
            return ret;
        }

        public void setRet(PaymentCodeRetData ret) {
            this.ret = ret;
        }

        public JsonDataStructure.JsonMsg getMsg() {
            return msg;
        }

        public void setMsg(JsonDataStructure.JsonMsg msg) {
            this.msg = msg;
        }
    }

    /**
     * Uses the same envelope as PaymentCodeRespData, with ret typed as OrderCodeRetData. Both ret
     * types carry resp_code, resp_msg and iso_data_1.
     */
    public static class OrderCodeRespData {

        @SerializedName("status_code")
        public String status_code;
        @SerializedName("ret")
        public OrderCodeRetData ret;
        @SerializedName("msg")
        public JsonDataStructure.JsonMsg msg;

        public String getStatus_code() {
            return status_code;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public OrderCodeRetData getRet() {
            return ret;
        }

        public void setRet(OrderCodeRetData ret) {
            this.ret = ret;
        }

        public JsonDataStructure.JsonMsg getMsg() {
            return msg;
        }

        public void setMsg(JsonDataStructure.JsonMsg msg) {
            this.msg = msg;
        }
    }

    /**
     * Holds resp_code, resp_msg and iso_data_1 as Strings. It has the same keys and types as
     * PaymentCodeRetData, so one JSON body maps onto either.
     */
    public static class OrderCodeRetData{
        @SerializedName("resp_code")
        public String resp_code;
        @SerializedName("resp_msg")
        public String resp_msg;
        @SerializedName("iso_data_1")
        public String iso_data_1;

        public String getResp_code() {
            return resp_code;
        }

        public void setResp_code(String resp_code) {
            this.resp_code = resp_code;
        }

        public String getResp_msg() {
            return resp_msg;
        }

        public void setResp_msg(String resp_msg) {
            this.resp_msg = resp_msg;
        }

        public String getIso_data_1() {
            return iso_data_1;
        }

        public void setIso_data_1(String iso_data_1) {
            this.iso_data_1 = iso_data_1;
        }
    }
    /**
     * Mirrors OrderCodeRetData field for field. Keeping both lets each envelope name its own ret
     * type.
     */
    public static class PaymentCodeRetData{
        @SerializedName("resp_code")
        public String resp_code;
        @SerializedName("resp_msg")
        public String resp_msg;
        @SerializedName("iso_data_1")
        public String iso_data_1;

        public String getResp_code() {
            return resp_code;
        }

        public void setResp_code(String resp_code) {
            this.resp_code = resp_code;
        }

        public String getResp_msg() {
            return resp_msg;
        }

        public void setResp_msg(String resp_msg) {
            this.resp_msg = resp_msg;
        }

        public String getIso_data_1() {
            return iso_data_1;
        }

        public void setIso_data_1(String iso_data_1) {
            this.iso_data_1 = iso_data_1;
        }
    }

    /**
     * Inner-class envelope whose ret is a JsonECR. Its status_code and msg follow the same rules
     * as the other envelopes.
     */
    public class JsonECRResponse{

        @SerializedName("status_code")
        public String status_code;
        @SerializedName("ret")
        public JsonECR ret;
        @SerializedName("msg")
        public JsonMsg msg;

        public String getStatus_code() {
            return status_code;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public JsonMsg getMsg() {
            return msg;
        }

        public void setMsg(JsonMsg msg) {
            this.msg = msg;
        }

        public JsonECR getRet() {
            return ret;
        }

        public void setRet(JsonECR ret) {
            this.ret = ret;
        }
    }

    /**
     * Reply payload with ecr_data, the record id _id, and resp_code and resp_msg. Its accessors
     * for resp_msg are named getResponse_msg and setResponse_msg, and getResponse_code reads
     * resp_code, so the Java names differ from the JSON keys. resp_code has a getter but no
     * setter, so code that assigns it writes the public field.
     */
    public class JsonECR{

        @SerializedName("resp_code")
        public String resp_code;
        @SerializedName("resp_msg")
        public String resp_msg;
        @SerializedName("ecr_data")
        public String ecr_data;
        @SerializedName("_id")
        public String _id;

        public String getEcr_data() {
            return ecr_data;
        }

        public void setEcr_data(String ecr_data) {
            this.ecr_data = ecr_data;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Reads the field bound to "resp_msg". JsonECR has no separate response_msg field, unlike
         * JsonISO, which keeps both keys apart.
         */
        public String getResponse_msg() {
            return resp_msg;
        }

        public void setResponse_msg(String response_msg) {
            this.resp_msg = response_msg;
        }

        public String getResponse_code() {
            return resp_code;
        }
    }

    /**
     * Envelope whose ret is a JsonServiceISO, which holds only iso_data_1.
     */
    public class JsonServiceISOResponse{

        @SerializedName("status_code")
        public String status_code;
        @SerializedName("ret")
        public JsonServiceISO ret;
        @SerializedName("msg")
        public JsonMsg msg;

        public String getStatus_code() {
            return status_code;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public JsonMsg getMsg() {
            return msg;
        }

        public void setMsg(JsonMsg msg) {
            this.msg = msg;
        }

        public JsonServiceISO getRet() {
            return ret;
        }

        public void setRet(JsonServiceISO ret) {
            this.ret = ret;
        }
    }

    /**
     * Static holder of one String, iso_data_1. It has the same shape as JsonISO_1, so a body read
     * as one can equally be read as the other.
     */
    public static class JsonServiceISO {
        @SerializedName("iso_data_1")
        public String iso_data_1;

        public String getIso_data_1() {
            return iso_data_1;
        }

        public void setIso_data_1(String iso_data_1) {
            this.iso_data_1 = iso_data_1;
        }
    }

    /**
     * Envelope whose ret is a JsonISO_1. It has the same shape as JsonServiceISOResponse except
     * for the declared ret type.
     */
    public class JsonISOResponse{

        @SerializedName("status_code")
        public String status_code;
        @SerializedName("ret")
        public JsonISO_1 ret;
        @SerializedName("msg")
        public JsonMsg msg;

        public String getStatus_code() {
            return status_code;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public JsonMsg getMsg() {
            return msg;
        }

        public void setMsg(JsonMsg msg) {
            this.msg = msg;
        }

        public JsonISO_1 getRet() {
            return ret;
        }

        public void setRet(JsonISO_1 ret) {
            this.ret = ret;
        }
    }

    /**
     * Static holder with the single key iso_data_1, identical in shape to JsonServiceISO.
     */
    public static class JsonISO_1 {
        @SerializedName("iso_data_1")
        public String iso_data_1;

        public String getIso_data_1() {
            return iso_data_1;
        }

        public void setIso_data_1(String iso_data_1) {
            this.iso_data_1 = iso_data_1;
        }
    }

    /**
     * Static request whose only key is "hdr". Gson writes it as {"hdr":{...}}, with the header
     * fields nested one level down rather than at the top.
     */
    public static class JsonISORequest {
        @SerializedName("hdr")
        public JsonIsoHdr hdr;

        public JsonIsoHdr getHdr() {
            return hdr;
        }

        public void setHdr(JsonIsoHdr hdr) {
            this.hdr = hdr;
        }
    }

    /**
     * Header carried under "hdr". db_ref_no, terminal_id and service_data match the keys of
     * OrderCodeReqData, and iso_data is the extra key. All four are Strings, so both ISO data and
     * service data go out as JSON string values.
     */
    public static class JsonIsoHdr{

        @SerializedName("db_ref_no")
        public String db_ref_no;
        @SerializedName("terminal_id")
        public String terminal_id;
        @SerializedName("service_data")
        public String service_data;
        @SerializedName("iso_data")
        public String iso_data;

        public String getDb_ref_no() {
            return db_ref_no;
        }

        public String getTerminal_id() {
            return terminal_id;
        }

        public String getService_data() {
            return service_data;
        }

        public String getIso_data() {
            return iso_data;
        }

        public void setDb_ref_no(String db_ref_no) {
            this.db_ref_no = db_ref_no;
        }

        public void setTerminal_id(String terminal_id) {
            this.terminal_id = terminal_id;
        }

        public void setService_data(String service_data) {
            this.service_data = service_data;
        }

        public void setIso_data(String iso_data) {
            this.iso_data = iso_data;
        }
    }

    /**
     * Parsed answer for one ISO exchange. resp_msg and response_msg are separate fields bound to
     * separate keys, so a reply may fill either or both, and reading one does not show the other.
     * lp_res_data is a Gson JsonObject, so whatever object arrives under that key is kept as a
     * generic tree instead of a mapped class. set_time and the date parts year through second have
     * no accessors and are read through the public fields, as toJsonObject does.
     */
    public class JsonISO {

        @SerializedName("DB98")
        public String DB98;
        @SerializedName("resp_code")
        public String resp_code;
        @SerializedName("resp_msg")
        public String resp_msg;
        @SerializedName("response_msg")
        public String response_msg;
        @SerializedName("vatps_bill_type")
        public String vatps_bill_type;
        @SerializedName("vatps_phone")
        public String vatps_phone;
        @SerializedName("vatps_customer_no")
        public String vatps_customer_no;

        /**
         * Returns Gson's com.google.gson.JsonObject. That type is unrelated to the org.json
         * JSONObject built by toJsonObject, and the two cannot be assigned to each other.
         */
        public JsonObject getLp_res_data() {
            return lp_res_data;
        }

        public void setLp_res_data(JsonObject lp_res_data) {
            this.lp_res_data = lp_res_data;
        }

        @SerializedName("lp_res_data")
        public JsonObject lp_res_data;
        @SerializedName("vatps_resp_code")
        public String vatps_resp_code;
        @SerializedName("vatps_resp_text")
        public String vatps_resp_text;
        @SerializedName("email_status")
        public String email_status;
        /**
         * _id appears both here and in JsonECR, and toJsonObject writes it back under the same
         * "_id" key.
         */
        @SerializedName("_id")
        public String _id;
        @SerializedName("set_time")
        public String set_time;
        @SerializedName("year")
        public String year;
        @SerializedName("month")
        public String month;
        @SerializedName("day")
        public String day;
        @SerializedName("hour")
        public String hour;
        /**
         * The key is spelled "minut", and toJsonObject writes it back under that same spelling.
         * Changing the spelling in one place without the other would make the copy disagree with
         * what was read.
         */
        @SerializedName("minut")
        public String minut;
        @SerializedName("second")
        public String second;

        public String getDB98() {
            return DB98;
        }

        public void setDB98(String DB98) {
            this.DB98 = DB98;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getResp_code() {
            return resp_code;
        }

        public void setResp_code(String resp_code) {
            this.resp_code = resp_code;
        }

        public String getResp_msg() {
            return resp_msg;
        }

        public void setResp_msg(String resp_msg) {
            this.resp_msg = resp_msg;
        }

        public String getResponse_msg() {
            return response_msg;
        }

        public void setResponse_msg(String response_msg) {
            this.response_msg = response_msg;
        }

        public String getVatps_bill_type() {
            return vatps_bill_type;
        }

        public void setVatps_bill_type(String vatps_bill_type) {
            this.vatps_bill_type = vatps_bill_type;
        }

        public String getVatps_phone() {
            return vatps_phone;
        }

        public void setVatps_phone(String vatps_phone) {
            this.vatps_phone = vatps_phone;
        }

        public String getVatps_customer_no() {
            return vatps_customer_no;
        }

        public void setVatps_customer_no(String vatps_customer_no) {
            this.vatps_customer_no = vatps_customer_no;
        }

        public String getVatps_resp_code() {
            return vatps_resp_code;
        }

        public void setVatps_resp_code(String vatps_resp_code) {
            this.vatps_resp_code = vatps_resp_code;
        }

        public String getVatps_resp_text() {
            return vatps_resp_text;
        }

        public void setVatps_resp_text(String vatps_resp_text) {
            this.vatps_resp_text = vatps_resp_text;
        }

        public String getEmail_status() {
            return email_status;
        }

        public void setEmail_status(String email_status) {
            this.email_status = email_status;
        }

        /**
         * Copies 11 fields into a new org.json JSONObject under the same keys they were read from:
         * DB98, _id, resp_code, resp_msg, set_time and the six date parts. The vatps fields,
         * response_msg, email_status and lp_res_data are not copied. Android's JSONObject.put
         * removes the key when the value is null, so null fields are simply absent from the
         * result. For example, with only DB98 and resp_code set, the result holds two keys and the
         * log reads "toJson: 2 keys".
         */
        public JSONObject toJsonObject(){
            // A fresh object is made on each call, so later changes to the returned object do not
            // touch this JsonISO, and each call reflects the fields as they stand at that moment.
            JSONObject tempObj = new JSONObject();
            try{
                tempObj.put("DB98", this.DB98);
                tempObj.put("_id", this._id);
                tempObj.put("resp_code", this.resp_code);
                tempObj.put("resp_msg", this.resp_msg);
                tempObj.put("set_time", this.set_time);
                tempObj.put("year", this.year);
                tempObj.put("month", this.month);
                tempObj.put("day", this.day);
                tempObj.put("hour", this.hour);
                tempObj.put("minut", this.minut);
                tempObj.put("second", this.second);

                // Only the number of copied keys goes to the debug log under this tag, not the
                // bank's answer itself.
                Log.d("DTB ANDROID CONNECTION", String.format("toJson: %d keys", tempObj.length()));
            } catch (JSONException e) {
                // A JSONException from put ends up here. The method still returns
                // tempObj with whatever keys were added before the failure, and never returns
                // null.
                e.printStackTrace();
            }

            return tempObj;
        }
    }

    /**
     * Envelope whose ret is a JsonRet. Like the others, it keeps status_code as text and msg as a
     * JsonMsg, either of which may be null when the key is absent.
     */
    public class JsonResponse {
        @SerializedName("status_code")
        public String status_code;
        @SerializedName("ret")
        public JsonRet ret;
        @SerializedName("msg")
        public JsonMsg msg;

        public String getStatus_code() {
            return status_code;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public JsonMsg getMsg() {
            return msg;
        }

        public void setMsg(JsonMsg msg) {
            this.msg = msg;
        }

        public JsonRet getRet() {
            return ret;
        }

        public void setRet(JsonRet ret) {
            this.ret = ret;
        }
    }

    /**
     * Terminal and merchant settings returned in one body, including auth_user, auth_pass,
     * network_encryption_key and pin, all as plain Strings. These values remain in memory for as
     * long as this object, or any String taken from it, stays reachable. is_parent is a String as
     * well, so it is compared as text rather than tested as a boolean.
     */
    public class JsonRet{
        @SerializedName("auth_user")
        public String auth_user;
        @SerializedName("auth_pass")
        public String auth_pass;
        @SerializedName("network_encryption_key")
        public String network_encryption_key;
        @SerializedName("board_id")
        public String board_id;
        @SerializedName("terminal_id")
        public String terminal_id;
        @SerializedName("merchant_id")
        public String merchant_id;
        @SerializedName("merchant_name")
        public String merchant_name;
        @SerializedName("merchant_address")
        public String merchant_address;
        @SerializedName("merchant_name_eng")
        public String merchant_name_eng;
        /**
         * merchant_name, merchant_name_eng and merchant_name_hex are three independent Strings.
         * The class does not derive one from another, so setting one leaves the others unchanged.
         */
        @SerializedName("merchant_name_hex")
        public String merchant_name_hex;
        @SerializedName("bank_mb_code")
        public String bank_mb_code;
        @SerializedName("mode")
        public String mode;
        @SerializedName("provider_type")
        public String provider_type;
        @SerializedName("pin")
        public String pin;
        @SerializedName("is_parent")
        public String is_parent;
        @SerializedName("parent_terminal_id")
        public String parent_terminal_id;
        @SerializedName("group")
        public String group;
        @SerializedName("username")
        public String username;
        @SerializedName("reader_id")
        public String reader_id;

        public String getAuth_user() {
            return auth_user;
        }

        public void setAuth_user(String auth_user) {
            this.auth_user = auth_user;
        }

        public String getAuth_pass() {
            return auth_pass;
        }

        public void setAuth_pass(String auth_pass) {
            this.auth_pass = auth_pass;
        }

        public String getNetwork_encryption_key() {
            return network_encryption_key;
        }

        public void setNetwork_encryption_key(String network_encryption_key) {
            this.network_encryption_key = network_encryption_key;
        }

        public String getBoard_id() {
            return board_id;
        }

        public void setBoard_id(String board_id) {
            this.board_id = board_id;
        }

        public String getTerminal_id() {
            return terminal_id;
        }

        public void setTerminal_id(String terminal_id) {
            this.terminal_id = terminal_id;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getMerchant_address() {
            return merchant_address;
        }

        public void setMerchant_address(String merchant_address) {
            this.merchant_address = merchant_address;
        }

        public String getMerchant_name_eng() {
            return merchant_name_eng;
        }

        public void setMerchant_name_eng(String merchant_name_eng) {
            this.merchant_name_eng = merchant_name_eng;
        }

        public String getMerchant_name_hex() {
            return merchant_name_hex;
        }

        public void setMerchant_name_hex(String merchant_name_hex) {
            this.merchant_name_hex = merchant_name_hex;
        }

        public String getBank_mb_code() {
            return bank_mb_code;
        }

        public void setBank_mb_code(String bank_mb_code) {
            this.bank_mb_code = bank_mb_code;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getProvider_type() {
            return provider_type;
        }

        public void setProvider_type(String provider_type) {
            this.provider_type = provider_type;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getIs_parent() {
            return is_parent;
        }

        public void setIs_parent(String is_parent) {
            this.is_parent = is_parent;
        }

        public String getParent_terminal_id() {
            return parent_terminal_id;
        }

        public void setParent_terminal_id(String parent_terminal_id) {
            this.parent_terminal_id = parent_terminal_id;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getReader_id() {
            return reader_id;
        }

        public void setReader_id(String reader_id) {
            this.reader_id = reader_id;
        }
    }

    /**
     * Message block of an envelope, with body, level and code all as Strings. Its only constructor
     * takes all three, so Java code creates it with outer.new JsonMsg(body, level, code), passing
     * null for parts that do not apply.
     */
    public class JsonMsg {
        @SerializedName("body")
        public String body;
        @SerializedName("level")
        public String level;
        @SerializedName("code")
        public String code;

        /**
         * Assigns the three values as given, without checks, so null stays null.
         */
        public JsonMsg(String body, String level, String code){
            this.body = body;
            this.level = level;
            this.code = code;
        }
        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Request body with the single key initial_token. Like JsonMsg, it has only a constructor that
     * takes its value and, as an inner class, is built through an enclosing JsonDataStructure
     * instance.
     */
    public class JsonInitialToken{
        @SerializedName("initial_token")
        public String initial_token;

        public JsonInitialToken(String initial_token){
            this.initial_token = initial_token;
        }

        public String getInitial_token() {
            return initial_token;
        }

        public void setInitial_token(String initial_token) {
            this.initial_token = initial_token;
        }
    }

    /**
     * Envelope whose ret is a JsonToken. Callers should null-check ret before reading access_token
     * or refresh_token.
     */
    public class JsonTokenResponse {
        @SerializedName("status_code")
        public String status_code;
        @SerializedName("ret")
        public JsonToken ret;
        @SerializedName("msg")
        public JsonMsg msg;

        public String getStatus_code() {
            return status_code;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public JsonMsg getMsg() {
            return msg;
        }

        public void setMsg(JsonMsg msg) {
            this.msg = msg;
        }

        public JsonToken getRet() {
            return ret;
        }

        public void setRet(JsonToken ret) {
            this.ret = ret;
        }
    }

    /**
     * Token values as Strings. expires_in is text too, so a caller computing an expiry time must
     * parse it, and a missing key leaves it null. A JSON number such as 3600 reads in as "3600".
     */
    public class JsonToken {
        @SerializedName("expires_in")
        public String expires_in;
        @SerializedName("access_token")
        public String access_token;
        @SerializedName("refresh_token")
        public String refresh_token;
        @SerializedName("scope")
        public String scope;
        @SerializedName("token_type")
        public String token_type;

        public String getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(String expires_in) {
            this.expires_in = expires_in;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getToken_type() {
            return token_type;
        }

        public void setToken_type(String token_type) {
            this.token_type = token_type;
        }
    }

    /**
     * Holds the kb_ values and has_kb_loyalty, all as Strings, so flags and amounts alike are
     * compared or parsed as text. has_kb_loyalty shares its key with the field of the same name in
     * EncryptISOJson.
     */
    public class JsonKBLPResponse {
        @SerializedName("kb_usable_lp")
        public String kb_usable_lp;
        @SerializedName("kb_loyalty_name")
        public String kb_loyalty_name;
        @SerializedName("kb_yes_txn_amount")
        public String kb_yes_txn_amount;
        @SerializedName("kb_no_txn_amount")
        public String kb_no_txn_amount;
        @SerializedName("has_kb_loyalty")
        public String has_kb_loyalty;

        public String getHas_kb_loyalty() {
            return has_kb_loyalty;
        }

        public void setHas_kb_loyalty(String has_kb_loyalty) {
            this.has_kb_loyalty = has_kb_loyalty;
        }

        public String getKb_loyalty_name() {
            return kb_loyalty_name;
        }

        public void setKb_loyalty_name(String kb_loyalty_name) {
            this.kb_loyalty_name = kb_loyalty_name;
        }

        public String getKb_no_txn_amount() {
            return kb_no_txn_amount;
        }

        public void setKb_no_txn_amount(String kb_no_txn_amount) {
            this.kb_no_txn_amount = kb_no_txn_amount;
        }

        public String getKb_usable_lp() {
            return kb_usable_lp;
        }

        public void setKb_usable_lp(String kb_usable_lp) {
            this.kb_usable_lp = kb_usable_lp;
        }

        public String getKb_yes_txn_amount() {
            return kb_yes_txn_amount;
        }

        public void setKb_yes_txn_amount(String kb_yes_txn_amount) {
            this.kb_yes_txn_amount = kb_yes_txn_amount;
        }
    }
}
