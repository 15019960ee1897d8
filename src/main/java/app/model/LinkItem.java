/*
 * Serializable holder for a link's title, redirect target and jump type.
 */
package app.model;

import java.io.Serializable;

public class LinkItem implements Serializable {
    public String redirectUrl;          //跳转链接
    public String title;
    public String type;                 //跳转类型
}
