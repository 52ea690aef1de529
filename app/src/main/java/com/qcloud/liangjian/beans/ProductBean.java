/*
 * A plain data holder with private fields and a public getter and setter for each one. Strings
 * start as null, numbers start at 0 and booleans start false. Setters store values as given and
 * check nothing against other fields. PreOrderBean and AfterSalesBean both hold lists of it.
 */
package com.qcloud.liangjian.beans;

import java.io.Serializable;

/**
 * A mall product or part, also a cart line and an order line. Java so that both property and
 * getX() callers compile; Serializable because it travels in an Intent.
 */
public class ProductBean implements Serializable {
    /**
     * The fields id and partId are stored separately, and neither setter fills in or checks the
     * other.
     */
    private String id;
    private String partId;
    private String name;
    private String image;
    private String brand;
    /**
     * Prices are doubles starting at 0.0, and nothing here links price to originalPrice.
     */
    private double price;
    private double originalPrice;
    private int saleNum;
    /**
     * Here stock and number are independent, since no setter caps number at stock or rejects
     * negatives.
     */
    private int stock;
    private int number;
    private int status;
    private int applyNumber;
    /**
     * The getter for apply is getApply rather than isApply, so Kotlin reads it as the property
     * apply, while isSelect keeps the name isSelect.
     */
    private boolean apply;
    private boolean isSelect;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPartId() { return partId; }
    public void setPartId(String partId) { this.partId = partId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public double getOriginalPrice() { return originalPrice; }
    public void setOriginalPrice(double originalPrice) { this.originalPrice = originalPrice; }
    public int getSaleNum() { return saleNum; }
    public void setSaleNum(int saleNum) { this.saleNum = saleNum; }
    public int getStock() { return stock; }
    public void setStock(int stock) { this.stock = stock; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getApplyNumber() { return applyNumber; }
    public void setApplyNumber(int applyNumber) { this.applyNumber = applyNumber; }
    public boolean getApply() { return apply; }
    public void setApply(boolean apply) { this.apply = apply; }
    public boolean isSelect() { return isSelect; }
    public void setSelect(boolean select) { isSelect = select; }
}
