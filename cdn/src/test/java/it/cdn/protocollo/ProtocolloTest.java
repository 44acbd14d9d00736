/*
 * Tests Protocollo against a local Axis server that checks the username and password it is given.
 * Each test starts the server, calls Protocollazione or ModificaRegistrazione, and checks the
 * return code, poResult and the text the server printed during the call. The error test also stops
 * the server so the client call fails.
 */
package it.cdn.protocollo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import it.cdn.stubs.RegistryServer;
import it.cdn.util.ProtocolloUtenteEsterno;
import it.cdn.util.ProtocolloUtenteInterno;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.After;
import org.junit.Test;

// Protocollo configured by the environment that the pom gives the tests; the registry's stand-in on registry.port.
public class ProtocolloTest
{
  /**
   * Started inside each test and stopped after it.
   */
  private SimpleAxisServer registry;
  private String printed = "";

  /**
   * The password is a parameter so a test can start a server that expects a different one; then
   * the digest the client computes no longer matches.
   */
  private void startRegistry(String password) throws Exception
  {
    registry = RegistryServer.start(Integer.getInteger("registry.port"), System.getenv("username"), password);
  }

  /**
   * The null check covers erroriDelRegistro, which stops the server itself and clears the field.
   */
  @After
  public void stopRegistry()
  {
    if (registry != null)
      registry.stop();
  }

  /**
   * All people share the same tax-code value; the assertions only check names.
   */
  private static ProtocolloUtenteEsterno persona(String cognome, String nome)
  {
    ProtocolloUtenteEsterno persona = new ProtocolloUtenteEsterno();
    persona.setcognome(cognome);
    persona.setnome(nome);
    persona.setcf("XXXXXX80A01H501X");
    return persona;
  }

  private static ProtocolloUtenteInterno ufficio(String codice)
  {
    ProtocolloUtenteInterno ufficio = new ProtocolloUtenteInterno();
    ufficio.setcodice(codice);
    return ufficio;
  }

  // Registers a document and keeps what the stand-in printed of it.
  private int protocolla(int verso, String[] result)
  {
    // System.out is swapped so the server's printed summary can be captured. The finally block
    // restores it and saves the buffer even when the call throws.
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush is on, so each println reaches the buffer right away.
    System.setOut(new PrintStream(buffer, true));
    try
    {
      // The same arguments go to both branches. verso picks which sender and which recipient lists
      // reach the XML.
      return new Protocollo().Protocollazione("Richiesta di accesso all'attività", "17/12/2026", "nota", persona("Rossi", "Mario"),
          ufficio("7"), Arrays.asList(persona("Bianchi", "Anna")), Arrays.asList(ufficio("12")), result, verso);
    }
    finally
    {
      System.setOut(out);
      printed = buffer.toString();
    }
  }

  @Test
  public void protocollazioneInEntrata() throws Exception
  {
    startRegistry(System.getenv("password"));
    String[] result = new String[2];
    assertEquals(0, protocolla(0, result));
    // On code 0, parseResult puts the text from the last "PG/" in result[1], here in the form
    // PG/year/number.
    assertTrue(result[1], result[1].matches("PG/\\d{4}/\\d+"));
    // With verso 0 the sender is the external person and only the internal office 12 is listed.
    assertTrue(printed, printed.contains("attività; mittente: [Rossi Mario]; destinatari: [UO 12]"));
  }

  @Test
  public void protocollazioneDaUnUfficio() throws Exception
  {
    startRegistry(System.getenv("password"));
    String[] result = new String[2];
    assertEquals(0, protocolla(1, result));
    assertTrue(result[1], result[1].matches("PG/\\d{4}/\\d+"));
    // With verso 1 the sender is office 7, and both the external person and office 12 are listed
    // as recipients.
    assertTrue(printed, printed.contains("attività; mittente: [UO 7]; destinatari: [Bianchi Anna, UO 12]"));
  }

  @Test
  public void modificaRegistrazioneAllegaIlFile() throws Exception
  {
    startRegistry(System.getenv("password"));
    String[] registered = new String[2];
    assertEquals(0, protocolla(0, registered));
    // Splitting "PG/year/number" on "/" gives three pieces, so pg[1] is the year and pg[2] is the
    // number.
    String[] pg = registered[1].split("/");
    File file = File.createTempFile("atto", ".txt");
    // "contenuto dell'atto" is 9 + 1 + 9 = 19 bytes, the size the server reports in its message.
    Files.write(file.toPath(), "contenuto dell'atto".getBytes());
    String[] result = new String[2];
    // The accented file name checks escaping and UTF-8 encoding of NomeFile.
    assertEquals(0, new Protocollo().ModificaRegistrazione(pg[1], pg[2], file, "atto_unità.txt", result));
    assertTrue(result[0], result[0].contains("atto_unità.txt (19 byte)"));
    assertEquals(registered[1], result[1]);
  }

  @Test
  public void erroriDelRegistro() throws Exception
  {
    String[] result = new String[2];
    startRegistry(System.getenv("password"));
    // This registration was never created, so the server returns a non-zero code.
    assertNotEquals(0, new Protocollo().ModificaRegistrazione("1999", "1", File.createTempFile("atto", ".txt"), "atto.txt", result));
    assertTrue(result[0], result[0].contains("PG/1999/1 non trovata"));
    registry.stop();

    // This server expects a different password, so the digest of xml plus password fails its
    // check.
    startRegistry("un'altra password");
    int codice = protocolla(0, result);
    assertTrue(codice > 0);
    assertTrue(result[0], result[0].contains("Digest non valido"));
    // result[1] is set only on code 0, so it stays "" after the reset.
    assertEquals("", result[1]);
    registry.stop();
    // Clearing the field keeps @After from stopping the server a second time.
    registry = null;

    // With no server listening, the call throws inside Protocollazione's try, which returns -2.
    assertEquals(-2, protocolla(0, result));
  }
}
