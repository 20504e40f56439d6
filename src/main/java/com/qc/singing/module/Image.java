/*
 * Holds an image's numeric id and URL as a JsonObjectModule.
 */
package com.qc.singing.module;

public class Image extends JsonObjectModule{
    public long id;
    public String url;
}
