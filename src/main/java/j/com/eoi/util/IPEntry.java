/*
 * Holds one IP range with its country and area; every field starts empty.
 */
package j.com.eoi.util;

public class IPEntry {
    public String beginIp;
    public String endIp;
    public String country;
    public String area;

    public IPEntry() {
        area = country = endIp = beginIp = "";
    }
}
