/*
 * Holds one scan result: its kind, a data-type label, and an untyped Object value that readers
 * must cast.
 */
package models;

public class ScanModel {
    private static final long serialVersionUID = 45388420;
    public String ScanType;
    public String ScanDataType;
    public Object ScanValue;
}
