/*
 * Holds one image attachment: a numeric id, an attachment id, a resource URL and an optional
 * document id, with plain getters and setters. Because it is Serializable, it can be written out
 * with standard Java serialization, for example as an Intent or Bundle extra.
 */
package com.melvovan.lightpdf.clouddoc.websocket.bean;

import java.io.Serializable;

public class ImageAttachModel implements Serializable {
    private long id;
    private String image_attachment_id;
    private String docId;
    private String image_resource_url;

    /**
     * Leaves docId null; set it afterwards with setDocId or use the four-argument constructor
     * instead.
     */
    public ImageAttachModel(long id, String image_attachment_id, String image_resource_url) {
        this.id = id;
        this.image_attachment_id = image_attachment_id;
        this.image_resource_url = image_resource_url;
    }

    public ImageAttachModel(long id, String image_attachment_id, String image_resource_url, String docId) {
        this.id = id;
        this.image_attachment_id = image_attachment_id;
        this.image_resource_url = image_resource_url;
        this.docId = docId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage_attachment_id() {
        return image_attachment_id;
    }

    public void setImage_attachment_id(String image_attachment_id) {
        this.image_attachment_id = image_attachment_id;
    }

    public String getImage_resource_url() {
        return image_resource_url;
    }

    public void setImage_resource_url(String image_resource_url) {
        this.image_resource_url = image_resource_url;
    }
}
