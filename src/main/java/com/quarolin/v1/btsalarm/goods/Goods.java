/*
 * Holds one goods item as plain fields with a getter and setter for each. toString prints every
 * field in declaration order, and null fields appear as "null". The id, price, links and both
 * dates are kept as text, so nothing here parses, checks or formats them.
 */
package com.quarolin.v1.btsalarm.goods;

/**
 * 굿즈 데이터
 */
public class Goods {
    private String id;
    private String name;
    /**
     * The price is text, so no arithmetic or rounding is done on it here.
     */
    private String price;
    private String link;
    private String imgLink;
    private String contents;
    /**
     * The three counts are plain ints set from outside; no method here changes them on its own.
     */
    private int buyCount;
    private int viewCount;
    private int likeCount;
    /**
     * Registration and update dates are kept exactly as given; nothing here parses or compares
     * them.
     */
    private String registDate;
    private String updateDate;
    /**
     * A plain flag; its getter uses the "is" form, so isMyLikeYN reads it.
     */
    private boolean myLikeYN;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getRegistDate() {
        return registDate;
    }

    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public boolean isMyLikeYN() {
        return myLikeYN;
    }

    public void setMyLikeYN(boolean myLikeYN) {
        this.myLikeYN = myLikeYN;
    }

    @Override
    public String toString() {
        // A StringBuffer is used to build the text; nothing is shared across threads here.
        final StringBuffer sb = new StringBuffer("Goods(");
        sb.append("id=").append(id);
        sb.append(", name=").append(name);
        sb.append(", price=").append(price);
        sb.append(", link=").append(link);
        sb.append(", imgLink=").append(imgLink);
        sb.append(", contents=").append(contents);
        sb.append(", buyCount=").append(buyCount);
        sb.append(", viewCount=").append(viewCount);
        sb.append(", likeCount=").append(likeCount);
        sb.append(", registDate=").append(registDate);
        sb.append(", updateDate=").append(updateDate);
        sb.append(", myLikeYN=").append(myLikeYN);
        sb.append(")");
        return sb.toString();
    }
}
