/*
 * Holds one mutable string, codice, which reads as null until setcodice is called.
 */
package it.cdn.util;

public class ProtocolloUtenteInterno {
    private String codice;
    public String getcodice(){return (codice);}
    public void setcodice(String codice) {this.codice = codice;}
}
