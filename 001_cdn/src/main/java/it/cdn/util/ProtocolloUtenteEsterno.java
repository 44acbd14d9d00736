package it.cdn.util;

/**
 * Nothing in this class assigns the fields, so getters may return null.
 */
public class ProtocolloUtenteEsterno {
    private String nome;
    private String cognome;
    private String cf;
    public String getnome() {return(nome);}
    public String getcognome(){return (cognome);}
    public String getcf(){return (cf);}
}
