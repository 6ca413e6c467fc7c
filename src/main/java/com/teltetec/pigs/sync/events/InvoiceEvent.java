/*
 * Carries an invoice row after the shared sync header: number, title, a start day, owner, vendor,
 * amount, currency, reference, an end date and a memo. readFields reads eleven columns after the
 * header, and the third one is read and dropped. toString writes an empty placeholder at that same
 * position, so every later column keeps its place. The start date uses the day-level reader and
 * formatter while the end date uses the full date ones, so the two dates are encoded differently.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class InvoiceEvent extends SyncEvent {
    private String title;
    private Date startDate;
    private Date endDate;

    private String owner;
    private String vendor;
    /**
     * Boxed, so the field can hold null; formatDouble receives the value as it is.
     */
    private Double amount;
    private String currency;
    private String reference;
    private Long invoiceNo;
    private String memo;

    public InvoiceEvent() {
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setInvoiceNo(reader.readLong());
        setTitle(reader.readString());
        reader.readString(); // column is read but not kept
        // readDay pairs with formatDayStamp in toString. Changing one without the other would
        // change how this column reads back.
        setStartDate(reader.readDay());
        setOwner(reader.readString());
        setVendor(reader.readString());
        setAmount(reader.readDouble());
        setCurrency(reader.readString());
        setReference(reader.readString());
        // The end date uses readDate and formatDate, unlike the day-level start date above.
        setEndDate(reader.readDate());
        setMemo(reader.readString());
    }

    public String getOwner() {
        return owner;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public Long getInvoiceNo() {
        return invoiceNo;
    }

    public Double getAmount() {
        return amount;
    }

    public String getReference() {
        return reference;
    }

    public String getVendor() {
        return vendor;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setInvoiceNo(Long invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        // The line that ends with a bare comma, followed by the next line's leading comma, emits
        // the empty dropped column. Removing it would shift every later column one position left
        // for the reader.
        return super.toString() +
                "," + CsvUtils.formatLong(invoiceNo) +
                "," + CsvUtils.escapeCsv(title) +
                "," +   /* unkept column, written empty */
                "," + CsvUtils.formatDayStamp(startDate) +
                "," + CsvUtils.escapeCsv(owner) +
                "," + CsvUtils.escapeCsv(vendor) +
                "," + CsvUtils.formatDouble(amount) +
                "," + CsvUtils.escapeCsv(currency) +
                "," + CsvUtils.escapeCsv(reference) +
                "," + CsvUtils.formatDate(endDate) +
                "," + CsvUtils.escapeCsv(memo)
                ;

    }

    /**
     * Delegates to readFields, so the header and all eleven columns are read before the
     * constructor returns.
     */
    public InvoiceEvent(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
