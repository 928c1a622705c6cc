/*
 * Builds a Document from a width and height that start at 1080 by 1920, with setters that return
 * the same builder for chaining.
 */
package com.selrito.photomixer.model;

class DocumentBuilder {
    private float width = 1080;
    private float height = 1920;

    public DocumentBuilder setHeight(float height) {
        this.height = height;
        return this;
    }

    public DocumentBuilder setWidth(float width) {
        this.width = width;
        return this;
    }

    Document build() {
        return new Document(this.width, this.height);
    }

}
