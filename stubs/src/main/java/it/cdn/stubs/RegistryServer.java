/*
 * Stand-in for the registry's SOAP services WSProtocollazione and WSModificaProtocollazioneAllegati,
 * which can't be had here: not the real server. It runs them on Axis's own SimpleAxisServer on
 * loopback, accepts one user and keeps its registrations in memory for as long as it runs.
 */
package it.cdn.stubs;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.AttachmentPart;

import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.encoding.Base64;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RegistryServer {
    private static String user;
    private static String secret;
    // "PG/<year>/<number>" of each registration -> the files attached to it
    private static final Map<String, List<String>> registrations = new HashMap<String, List<String>>();
    private static final Map<Integer, Integer> lastNumber = new HashMap<Integer, Integer>();

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: RegistryServer PORT USERNAME PASSWORD");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("registry stand-in at http://localhost:" + args[0] + "/axis/services/");
        Thread.currentThread().join();
    }

    /** Serves the two services on loopback at PORT until stop() is called on the answer. */
    public static SimpleAxisServer start(int port, String username, String password) throws Exception {
        user = username;
        secret = password;
        Server server = new Server();
        server.setMyConfig(new FileProvider(RegistryServer.class.getResourceAsStream("/registry.wsdd")));
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        server.setServerSocket(socket);
        // One thread answers the requests in turn: Axis's worker pool is static, and any server's stop() shuts it.
        server.setDoThreads(false);
        server.thread.setDaemon(true);
        server.thread.start();
        return server;
    }

    // Its stop() returns once the port is free again, so that a new server can take it at once.
    private static class Server extends SimpleAxisServer {
        private final Thread thread = new Thread(this);

        public void stop() {
            super.stop();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public String protocolla(String codEnte, String username, String password, String ip, String xml, String digest) throws Exception {
        byte[] text = Base64.decode(xml);
        String refused = refusal(username, text, digest);
        if (refused != null) {
            return answer(1, refused);
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(text));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String pg;
        synchronized (registrations) {
            Integer last = lastNumber.get(year);
            int number = last == null ? 1 : last + 1;
            lastNumber.put(year, number);
            pg = "PG/" + year + "/" + number;
            registrations.put(pg, new ArrayList<String>());
        }
        List<String> sender = describe(doc, "Firm");
        if (sender.isEmpty()) {
            sender = describe(doc, "UOProv");
        }
        List<String> recipients = describe(doc, "EsibDest");
        recipients.addAll(describe(doc, "CopieArrIn"));
        System.out.println(pg + " oggetto: " + first(doc.getDocumentElement(), "TxtOggIn") + "; mittente: " + sender + "; destinatari: " + recipients);
        return answer(0, "Registrazione effettuata " + pg);
    }

    public String service(String codEnte, String username, String password, String ip, String xml, String digest) throws Exception {
        byte[] text = Base64.decode(xml);
        String refused = refusal(username, text, digest);
        if (refused != null) {
            return answer(1, refused);
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(text));
        Element sigla = (Element) doc.getElementsByTagName("SiglaType").item(0);
        String pg = "PG/" + first(sigla, "Anno") + "/" + first(sigla, "Numero");
        Iterator<?> parts = MessageContext.getCurrentContext().getRequestMessage().getAttachments();
        synchronized (registrations) {
            List<String> files = registrations.get(pg);
            if (files == null) {
                return answer(2, "Registrazione " + pg + " non trovata");
            }
            if (!parts.hasNext()) {
                return answer(3, "Nessun file allegato per " + pg);
            }
            String file = first(doc.getDocumentElement(), "NomeFile") + " (" + ((AttachmentPart) parts.next()).getSize() + " byte)";
            files.add(file);
            System.out.println(pg + " documento primario: " + file);
            return answer(0, "File " + file + " allegato a " + pg);
        }
    }

    // A reason to refuse the request, or null when the user is known and the digest is Base64 of SHA-1 of xml followed by the password.
    private static String refusal(String username, byte[] xml, String digest) throws Exception {
        if (!user.equals(username)) {
            return "Utente sconosciuto: " + username;
        }
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(xml);
        md.update(secret.getBytes(StandardCharsets.UTF_8));
        if (!Base64.encode(md.digest()).equals(digest)) {
            return "Digest non valido per l'utente " + username;
        }
        return null;
    }

    // Each element named tag, as "UO <IdUo>" for an office or "<Cognome> <Nome>" for a person.
    private static List<String> describe(Document doc, String tag) {
        List<String> names = new ArrayList<String>();
        NodeList nodes = doc.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            String office = first(element, "IdUo");
            names.add(office != null ? "UO " + office : first(element, "Cognome") + " " + first(element, "Nome"));
        }
        return names;
    }

    private static String first(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    // Base64 of the answer document, with Stato/Codice and Stato/Messaggio.
    private static String answer(int codice, String messaggio) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Risposta><Stato><Codice>" + codice + "</Codice><Messaggio>"
                + messaggio.replace("&", "&amp;").replace("<", "&lt;") + "</Messaggio></Stato></Risposta>";
        return Base64.encode(xml.getBytes(StandardCharsets.UTF_8));
    }
}
