/*
 * Mutable holder of three strings, nome, cognome and cf, each with a plain getter and setter;
 * unset fields read as null.
 */
package it.cdn.util;

public class ProtocolloUtenteEsterno {
    private String nome;
    private String cognome;
    private String cf;
    public String getnome() {return(nome);}
    public void setnome(String nome) {this.nome = nome;}
    public String getcognome(){return (cognome);}
    public void setcognome(String cognome) {this.cognome = cognome;}
    public String getcf(){return (cf);}
    public void setcf(String cf) {this.cf = cf;}
}
