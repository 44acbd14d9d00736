package it.cdn.util;

/**
 * Nothing in this class assigns codice, so getcodice may return null.
 */
public class ProtocolloUtenteInterno {
    private String codice;
    public String getcodice(){return (codice);}
}
