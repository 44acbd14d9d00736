/*
 * Builds XML requests for a remote registration web service, sends them with a SHA digest of the
 * XML plus the configured password, and turns the service's XML reply into a status code and
 * message. The constructor reads the connection and registry settings once into protected fields,
 * which both request methods then read. Protocollazione creates a new registration and chooses one
 * of two XML layouts by verso; ModificaRegistrazione sends one file as an attachment to an
 * existing registration. Both methods digest, Base64-encode, call the service, decode the reply
 * and hand it to parseResult. They report through a two-slot poResult array and return -2 when an
 * exception escapes.
 */
package it.cdn.protocollo;

import it.cdn.util.Base64;
import it.cdn.util.ProtocolloUtenteEsterno;
import it.cdn.util.ProtocolloUtenteInterno;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.attachments.AttachmentPart;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Protocollo {
	/**
	 * All ten fields start as "" and only the constructor fills them, except ip, which each
	 * request method resets to the local host address before calling the service.
	 */
	protected String codEnte="";
	protected String ip="";
	protected String server="";
    protected String username="";
    protected String password="";
    protected String indice="";
    protected String fascicolo="";
    protected String IdUteIn="";
    protected String IdUOIn="";
    protected String IdUOAss="";

    /**
     * Loads the connection and registry values from assets/protocollo.json in the working
     * directory. On a missing or unparsable
     * file the stack trace is printed and every field keeps its "" default. A missing key sets its
     * field to null, and a non-string value throws ClassCastException out of the constructor.
     */
    public Protocollo() {
    	JSONParser jsonParser = new JSONParser();
		// The path is resolved against the JVM working directory, so the same build reads a
		// different file depending on where it is started.
		String file_location = Paths.get("assets").toAbsolutePath().toString();
		String configFile_name = "protocollo.json";
		String fullPath = file_location + "/" + configFile_name;
		try (FileReader reader = new FileReader(fullPath)) {
            JSONObject obj = (JSONObject)jsonParser.parse(reader);
            codEnte = (String)obj.get("codEnte");
            ip = (String)obj.get("ip");
            server = (String)obj.get("server");
            username = (String)obj.get("username");
            password = (String)obj.get("password");
            indice = (String)obj.get("indice");
            fascicolo = (String)obj.get("fascicolo");
            IdUteIn = (String)obj.get("IdUteIn");
            IdUOIn = (String)obj.get("IdUOIn");
            IdUOAss = (String)obj.get("IdUOAss");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}	   	
    }
    
    /**
     * Returns -1 before any reply is parsed, -2 when an exception is caught, or otherwise the
     * Codice of the last Stato in the reply. poResult needs at least two slots. The recipient
     * loops and the XML assembly sit outside the try, so a null iterable, a null sender for the
     * chosen verso, or a short array throws to the caller instead of returning -2.
     */
    public int Protocollazione(
			String pOggetto, 
			String pDataArrivoDoc, 
			String pNota,
			ProtocolloUtenteEsterno pMittenteEsterno,
			ProtocolloUtenteInterno pMittenteInterno,
			Iterable<ProtocolloUtenteEsterno> pDestinatariEsterni,
			Iterable<ProtocolloUtenteInterno> pDestinatariInterni,
			String[] poResult,
			int verso)
    {
    	String xml;
		String encoded_xml = "";
		String digest_str = "";
	    String res = "";
	    int result = -1;   
	    // Both slots are cleared first so a caller never sees values left over from an earlier
	    // call; poResult[1] stays "" unless a successful reply holds "PG/".
	    poResult[0] = "";
	    poResult[1] = "";
	    
	    String xmlDestinatariEsterni ="";
	    // Each external recipient becomes one EsibDest element in iteration order, with surname,
	    // name and tax code escaped and every address child left empty. An empty iterable yields
	    // "".
	    Iterator<ProtocolloUtenteEsterno> esterni = pDestinatariEsterni.iterator();
	    while (esterni.hasNext()) {
	    	ProtocolloUtenteEsterno destinatarioEsterno = esterni.next();
	    	xmlDestinatariEsterni = xmlDestinatariEsterni +
	    		"<EsibDest flgDestCopia=\"S\" flgTpAnag=\"P\">"+
	    		"<IdAnag/>"+
	    		"<Cognome>"+escapeXml(destinatarioEsterno.getcognome())+"</Cognome>"+
	    		"<Nome>"+escapeXml(destinatarioEsterno.getnome())+"</Nome>"+
	    		"<CodFis>"+escapeXml(destinatarioEsterno.getcf())+"</CodFis>"+	 
	    		"<IndirizziEsibDest>"+
	    			"<Indirizzo>"+
	    			"<IdTopon/>"+
	    			"<NumCiv/>"+
	    			"<Comune codiceISTAT=\"\"/>"+
	    			"<CAP/>"+
	    			"<Provincia/>"+
	    			"<Nazione/>"+
	    			"<Telefono note=\"\"/>"+
	    			"<Fax note=\"\"/>"+
	    			"</Indirizzo>"+
	    		"</IndirizziEsibDest>"+  
	    		"</EsibDest>";
	    }
	    
	    String xmlDestinatariInterni ="";
	    // Each internal recipient becomes one CopieArrIn element whose IdUo comes from getcodice
	    // and whose IdInd is the configured indice.
	    Iterator<ProtocolloUtenteInterno> interni = pDestinatariInterni.iterator();
	    while (interni.hasNext()) {
	    	ProtocolloUtenteInterno destinatarioInterno = interni.next();
	    	xmlDestinatariInterni = xmlDestinatariInterni +
	    	"<CopieArrIn flgorig=\"N\" note=\"\" flgCC=\"S\">"+
	    	"<UoAss>"+
	    	"<UO>"+
	    	"<IdUo>"+escapeXml(destinatarioInterno.getcodice())+"</IdUo>"+
	    	"</UO>"+
	    	"</UoAss>"+
	    	"<IdInd>"+indice+"</IdInd>"+
	    	"<AnnoFasc/>"+
	    	"<ProgrFasc/>"+
	    	"<Numsottofasc/>"+
	    	"</CopieArrIn>";
	    }
	    
	    // With verso 0 the external sender fills Firm, Dati carries TipoProtIN="E", and only
	    // internal recipients follow, so the external recipient list built above is not sent. Any
	    // other verso omits TipoProtIN, lists the external recipients, takes UOProv from the
	    // internal sender and then adds the internal recipients.
	    if (verso == 0) {
	    xml = 
	    	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
		    "<SegnaturaGenerica versione=\"2003-12-09\" xml:lang=\"it\">"+
		    "<Dati TipoProtIN=\"E\">"+
		    	"<IdUteIn>"+IdUteIn+"</IdUteIn>"+                
		        "<IdUOIn>"+IdUOIn+"</IdUOIn>"+         
		        "<TipoRepIn></TipoRepIn>"+             
		        "<FlgProtGenIn>S</FlgProtGenIn>"+      
		        "<DtArrivoIn>"+escapeXml(pDataArrivoDoc)+"</DtArrivoIn>"+     
		        "<FlgComplIn>S</FlgComplIn>"+          
		        "<FlgRsvIn>N</FlgRsvIn>"+              
		        "<FlgEvdIn>N</FlgEvdIn>"+              
		        "<TipoFisicoIn></TipoFisicoIn>"+         
		        "<TipoLogicoIn></TipoLogicoIn>"+           
		        "<SttpLogicoIn></SttpLogicoIn>"+         
		        "<TxtOggIn>"+escapeXml(pOggetto)+"</TxtOggIn>"+               
		        "<NoteIn>"+escapeXml(pNota)+"</NoteIn>"+                  
		        "<RifProvIn></RifProvIn>"+               
		        "<ProtProvIn></ProtProvIn>"+             
		        "<DtProvIn></DtProvIn>"+                 
		        "<IdIndice>"+indice+"</IdIndice>"+                 
		        "<IdTitolazione></IdTitolazione>"+           
		        "<IdFascicolo>"+fascicolo+"</IdFascicolo>"+               
		        "<NumFasc></NumFasc>"+                   
		        "<NumSottofasc></NumSottofasc>"+            
		        "<AnnoFasc></AnnoFasc>"+                 
		        "<FlgNoPubblIn></FlgNoPubblIn>"+          
		        "<DtTermNoPubblIn></DtTermNoPubblIn>"+       
		        "<NrimandaOrigIn></NrimandaOrigIn>"+       
		        "<Firm flgTpAnag=\"P\">"+                   
		        "<IdAnag></IdAnag>"+         
		        "<Cognome>"+escapeXml(pMittenteEsterno.getcognome())+"</Cognome>"+          
		        "<Nome>"+escapeXml(pMittenteEsterno.getnome())+"</Nome>"+                
		        "<CodFis>"+escapeXml(pMittenteEsterno.getcf())+"</CodFis>"+             
		        "<IndirizziFirm>"+           
		            "<Indirizzo>"+               
		                "<IdTopon/>"+        
		                "<NumCiv></NumCiv>"+   
		                "<Comune codiceISTAT=\"\"></Comune>"+
		                "<CAP></CAP>"+       
		                "<Provincia></Provincia>"+
		                "<Nazione></Nazione>"+
		                "<Telefono note=\"\"></Telefono>"+
		                "<Fax note=\"\"></Fax>"+
		            "</Indirizzo>"+
		        "</IndirizziFirm>"+
		    "</Firm>"+ 
		    xmlDestinatariInterni+
		    "</Dati>"+
		    "</SegnaturaGenerica>";
	    } else {
		    xml =  
			    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			    "<SegnaturaGenerica versione=\"2003-12-09\" xml:lang=\"it\">"+
			    "<Dati>"+
				    	"<IdUteIn>"+IdUteIn+"</IdUteIn>"+                
				        "<IdUOIn>"+IdUOIn+"</IdUOIn>"+         
				        "<TipoRepIn/>"+             
				        "<FlgProtGenIn>S</FlgProtGenIn>"+      
				        "<DtArrivoIn>"+escapeXml(pDataArrivoDoc)+"</DtArrivoIn>"+     
				        "<FlgComplIn>S</FlgComplIn>"+          
				        "<FlgRsvIn>N</FlgRsvIn>"+              
				        "<FlgEvdIn>N</FlgEvdIn>"+              
				        "<TipoFisicoIn/>"+         
				        "<TipoLogicoIn/>"+           
				        "<SttpLogicoIn/>"+         
				        "<TxtOggIn>"+escapeXml(pOggetto)+"</TxtOggIn>"+               
				        "<NoteIn>"+escapeXml(pNota)+"</NoteIn>"+                  
				        "<RifProvIn/>"+               
				        "<ProtProvIn/>"+             
				        "<DtProvIn/>"+                 
				        "<IdIndice>"+indice+"</IdIndice>"+                 
				        "<IdTitolazione/>"+           
				        "<IdFascicolo>"+fascicolo+"</IdFascicolo>"+               
				        "<NumFasc/>"+                   
				        "<NumSottofasc/>"+            
				        "<AnnoFasc/>"+                 
				        "<FlgNoPubblIn/>"+          
				        "<DtTermNoPubblIn/>"+       
				        "<NrimandaOrigIn/>"+       				        
				    xmlDestinatariEsterni+
				    "<UOProv>"+
				    	"<UO>"+
				        "<IdUo>"+escapeXml(pMittenteInterno.getcodice())+"</IdUo>"+
				    	"</UO>"+
				    "</UOProv>"+				    
				    xmlDestinatariInterni+
			    "</Dati>"+
			    "</SegnaturaGenerica>";    		     
	    	
	    }
	      
	    Base64 encoder = new Base64();
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
			//digest SHA dell'xml concatenato alla password
			String theTextToDigest = xml + password;
			// "SHA" is the standard Java algorithm name for SHA-1, giving a 20-byte digest that is
			// then Base64-encoded.
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(theTextToDigest.getBytes("UTF-8"));			
			byte[] digest = md.digest();
			digest_str = encoder.encode(digest);
			encoded_xml = encoder.encode(xml.getBytes("UTF-8"));
			
			WSProtocollazioneServiceLocator serviceFac=new WSProtocollazioneServiceLocator();
			// The service name is appended directly, so the configured server value must already
			// end with the separator the path needs.
			serviceFac.setWSProtocollazioneEndpointAddress(server + "WSProtocollazione");
			WSProtocollazione pr = serviceFac.getWSProtocollazione();
			res =pr.protocolla(codEnte,username, password, ip,encoded_xml, digest_str);
			// The reply arrives as Base64 text, and its decoded bytes are read as UTF-8 XML before
			// parsing.
			res = new String(encoder.decode(res), "UTF-8");
			result = parseResult(res, poResult);
		}catch(Exception ex) {
			// getMessage can be null, in which case poResult[0] ends up null instead of "".
			poResult[0] = ex.getMessage();
			result = -2;
		}
		return result;
	}

	/**
	 * Return values and poResult follow the same rules as Protocollazione. Tipo is fixed to PG,
	 * Anno and Numero come from the arguments, IdUo comes from IdUOIn, and Oggetto is fixed text.
	 * pFileName goes into NomeFile, while pFile is the only attachment, so NroAttachmentAssociato
	 * 0 and the attachment array both refer to that single file.
	 */
	public int ModificaRegistrazione(
			String anno_pg, 
			String num_pg, 
			File pFile,
			String pFileName,			
			String[] poResult)
	{
		String xml;
		String encoded_xml = "";
		String digest_str = "";
	    String res = "";
	    int result = -1;
	    poResult[0] = "";
	    poResult[1] = "";
	    
	    // A one-element Vector feeds the attachment loop below; each file is wrapped in a
	    // FileDataSource and DataHandler inside an AttachmentPart.
	    Vector<File> attachmentFiles = new Vector<File>();
	    attachmentFiles.add(pFile);
	    xml =  
			    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
			    "<Dati>"+
			    "<PostLavoro>"+
			    	"<IdUo>"+IdUOIn+"</IdUo>"+
			   	 "</PostLavoro>"+
			    "<RegMod>"+
			    "<SiglaType>"+
			    "<Tipo>PG</Tipo>"+
			    "<Anno>"+escapeXml(anno_pg)+"</Anno>"+
			    "<Numero>"+escapeXml(num_pg)+"</Numero>"+
			    "</SiglaType>"+
			    "</RegMod>"+
			    "<Oggetto>Modifica oggetto da WS</Oggetto>"+
			    "<DocPrimario Elimina=\"0\">"+
			    "<NroAttachmentAssociato>0</NroAttachmentAssociato>"+
			    "<NomeFile>"+escapeXml(pFileName)+"</NomeFile>"+
			    "<AttivaVerificaFirma>0</AttivaVerificaFirma>"+			    
			    "</DocPrimario>"+
			    
			    "</Dati>"; 
	      
	    Base64 encoder = new Base64();
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
			String theTextToDigest = xml + password;
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(theTextToDigest.getBytes("UTF-8"));			
			byte[] digest = md.digest();
			digest_str = encoder.encode(digest);			
			
			encoded_xml = encoder.encode(xml.getBytes("UTF-8"));
			
			WSModificaProtocollazioneAllegatiServiceLocator serviceFac=new WSModificaProtocollazioneAllegatiServiceLocator();
			serviceFac.setWSModificaProtocollazioneAllegatiEndpointAddress(server + "WSModificaProtocollazioneAllegati");
			WSModificaProtocollazioneAllegati pr = serviceFac.getWSModificaProtocollazioneAllegati();
			
			Object [] attachments = new Object[attachmentFiles.size()];
			for (int i = 0; i < attachmentFiles.size(); i++) {				
				FileDataSource dataSource = new FileDataSource(attachmentFiles.get(i));
				attachments[i] = new AttachmentPart(new DataHandler(dataSource));
				
			}
			
			// The attachments go in their own argument next to the encoded XML; the digest covers
			// only the XML and the password, not the file bytes.
			res = pr.service(codEnte, username, password, ip,encoded_xml, digest_str, attachments);
			res = new String(encoder.decode(res), "UTF-8");
			result = parseResult(res, poResult);
		}catch(Exception ex) {
			poResult[0] = ex.getMessage();
			result = -2;
		}
		return result;
	}
	
	/**
	 * Every Stato element is read and the last one wins. Any exception puts its message in
	 * poResult[0] and returns whatever result held at that moment, so a missing Codice or a
	 * non-numeric one yields -1 if no earlier Stato was read.
	 */
	private int parseResult(String res, String[] poResult) {
		int result = -1;
		int ind = 0;		
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These settings stop the parser from resolving external entities or loading an
			// external DTD named in the reply. A parser that lacks one of these features throws
			// here, and the catch then returns -1 with that message.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The decoded reply is turned back into UTF-8 bytes to match the encoding the caller
			// used when decoding it.
			ByteArrayInputStream input =  new ByteArrayInputStream(res.getBytes("UTF-8"));
			Document doc = builder.parse(input);
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("Stato");
			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					String codice = eElement.getElementsByTagName("Codice").item(0).getTextContent(); 
					result = Integer.parseInt(codice);
					//il messaggio del servizio viene restituito in poResult[0]
					poResult[0] = eElement.getElementsByTagName("Messaggio").item(0).getTextContent();
					// A later Stato whose code is not 0 does not clear poResult[1], which can
					// still hold the number taken from an earlier Stato.
					if (result == 0) {
						//in caso di successo il numero di protocollo parte dall'ultimo "PG/" del messaggio
						ind = poResult[0].lastIndexOf("PG/");
						if (ind >= 0) {
							// The substring runs to the end of the message, so any trailing text
							// is kept: "Fatto: PG/A/12 eseguito" gives "PG/A/12 eseguito". A code
							// of 0 with no "PG/" leaves poResult[1] unchanged.
							poResult[1] = poResult[0].substring(ind);
						}
					}
				}				
			}
		} catch (Exception e) {
			poResult[0] = e.getMessage();
		}
		return result; 
	}

	/**
	 * Replaces the five XML special characters one char at a time, so a<b & "c" becomes a&lt;b
	 * &amp; &quot;c&quot;. A null input returns null, which string concatenation writes into the
	 * XML as the text null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
