/*
 * Holds the interface's address, netmask, gateway and DNS server as text, stored and returned
 * exactly as given. Nothing here parses or checks them, and each is null until set.
 */
package com.zebra.rfid.api3;

/**
 * IP settings of the reader's network interface.
 */
public class Network_IPConfig {
    private String ipaddress;
    private String netmask;
    private String gateway;
    private String dns;

    public String getipaddress() {
        return ipaddress;
    }

    public void setipaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public String getnetmask() {
        return netmask;
    }

    public void setnetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getgateway() {
        return gateway;
    }

    public void setgateway(String gateway) {
        this.gateway = gateway;
    }

    public String getdns() {
        return dns;
    }

    public void setdns(String dns) {
        this.dns = dns;
    }
}
