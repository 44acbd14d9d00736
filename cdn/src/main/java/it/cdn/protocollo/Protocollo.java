package it.cdn.protocollo;

import it.cdn.util.Base64;
import it.cdn.util.ProtocolloUtenteEsterno;
import it.cdn.util.ProtocolloUtenteInterno;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.attachments.AttachmentPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Protocollo 
{
  //conf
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

	

	
  public Protocollo()
  {
    Map<String, String> env	= System.getenv();
    codEnte=env.get("codEnte");
	
    //Caricamento da variabili d'ambiente del server
    
    ip=env.get("ip");
    server=env.get("server");
    username=env.get("username");
    password=env.get("password");
    
    indice=env.get("indice");
    fascicolo=env.get("fascicolo");
    IdUteIn=env.get("IdUteIn");
    IdUOIn=env.get("IdUOIn");
    IdUOAss=env.get("IdUOAss");
}
	
	
	
	
  public int Protocollazione(
		String pOggetto,
		String pDataArrivoDoc,
		String pNota,
		ProtocolloUtenteEsterno pMittenteEsterno,
		ProtocolloUtenteInterno pMittenteInterno,
		Iterable<ProtocolloUtenteEsterno> pDestinatariEsterni,
		Iterable<ProtocolloUtenteInterno> pDestinatariInterni,
		String[] poResult,
		int verso
		)	  
  {
	  String encoded_xml = "";
	  String digest_str  = "";
		String res= "";
		int result = -1;
	    String xml="";
	    poResult[0]="";
	    poResult[1]="";

	    
	    //Creazione Elementi di corrispondenti Esterni
	    String xmlDestinatariEsterni="";
	    ProtocolloUtenteEsterno destinatarioEsterno = null;
	    Iterator<ProtocolloUtenteEsterno> esterni = pDestinatariEsterni.iterator();
	    while(esterni.hasNext())
	    {
	    	
	    	destinatarioEsterno=esterni.next();
	    	xmlDestinatariEsterni+=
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
	    //Creazione Elementi di corrispondenti Interni
	    String xmlDestinatariInterni="";
	    ProtocolloUtenteInterno destinatarioInterno = null;
	    Iterator<ProtocolloUtenteInterno> interni = pDestinatariInterni.iterator();
	    while(interni.hasNext())
	    {
	    	
	    	destinatarioInterno=interni.next();
	    	xmlDestinatariInterni+=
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
	    //Creazioni xml
	    if(verso==0)
	    {
			    xml= 
			    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
					"<SegnaturaGenerica versione=\"2003-12-09\" xml:lang=\"it\">"+
							"<Dati TipoProtIN=\"E\">"+			//  TipoProtIN = verso del protocollo (E=Entrata	U=Uscita	I=Interno)
								"<IdUteIn>"+IdUteIn+"</IdUteIn>"+
								"<IdUOIn>"+IdUOIn+"</IdUOIn>"+
								"<TipoRepIn></TipoRepIn>"+						//Tipo di Repertorio
								"<FlgProtGenIn>S</FlgProtGenIn>"+				//(S/N) Flg Protocollo di Generale
								"<DtArrivoIn>"+escapeXml(pDataArrivoDoc)+"</DtArrivoIn>"+	//Data arrivo documento
								"<FlgComplIn>S</FlgComplIn>"+					//(S/N) Flg Completezza
								"<FlgRsvIn>N</FlgRsvIn>"+						//(S/N) Flg Ris. corrispondente
								"<FlgEvdIn>N</FlgEvdIn>"+						//(S/N) Flg Evidenza
								"<TipoFisicoIn></TipoFisicoIn>"+				//Tipo fisico
								"<TipoLogicoIn></TipoLogicoIn>"+				//Tipologia logica
								"<SttpLogicoIn></SttpLogicoIn>"+				//Sottotipologia logica
								"<TxtOggIn>"+escapeXml(pOggetto)+"</TxtOggIn>"+			//Oggeto
								"<NoteIn>"+escapeXml(pNota)+"</NoteIn>"+					//note
								"<RifProvIn></RifProvIn>"+		 				//(vuoto, cd ufficio scrivente o Mittente) Riferimento protocollo provvisorio. 
								"<ProtProvIn></ProtProvIn>"+					//(vuoto o id protocollo provvisodio) Protocollo provvisorio
								"<DtProvIn></DtProvIn>"+						//(vuoto o data) Data protocollo provvisorio
								"<IdIndice>"+indice+"</IdIndice>"+				//Indice di classificazione
								"<IdTitolazione></IdTitolazione>"+				//(vuoto o id Titolazione (vedi classificazione)) Titolo di classificazione
								"<IdFascicolo>"+fascicolo+"</IdFascicolo>"+		//Id Fascicolo di classificazione
								"<NumFasc></NumFasc>"+							//(vuoto o numero fascicolo) Numero fascicolo di classificazione
								"<NumSottofasc></NumSottofasc>"+				//(vuoto o numero sottofascicolo) Numero sottofascicolo di classificazione
								"<AnnoFasc></AnnoFasc>"+						//(vuoto o anno fascicolo) Anno fascicolo di classificazione
								"<FlgNoPubblIn></FlgNoPubblIn>"+ 				//Flag di non pubblicazione (S/N)
								"<DtTermNoPubblIn></DtTermNoPubblIn>"+		//(vuoto o data) Data di termine d no pubblicazione
								"<NrimandaOrigIn></NrimandaOrigIn>"+
								//Mittente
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
			    
	    }
	    else
	    {
	    	xml= 
		    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
				"<SegnaturaGenerica versione=\"2003-12-09\" xml:lang=\"it\">"+
						"<Dati>"+
							"<IdUteIn>"+IdUteIn+"</IdUteIn>"+
							"<IdUOIn>"+IdUOIn+"</IdUOIn>"+
							"<TipoRepIn/>"+						//Tipo di Repertorio
							"<FlgProtGenIn>S</FlgProtGenIn>"+				//(S/N) Flg Protocollo di Generale
							"<DtArrivoIn>"+escapeXml(pDataArrivoDoc)+"</DtArrivoIn>"+	//Data arrivo documento
							"<FlgComplIn>S</FlgComplIn>"+					//(S/N) Flg Completezza
							"<FlgRsvIn>N</FlgRsvIn>"+						//(S/N) Flg Ris. corrispondente
							"<FlgEvdIn>N</FlgEvdIn>"+						//(S/N) Flg Evidenza
							"<TipoFisicoIn/>"+				//Tipo fisico
							"<TipoLogicoIn/>"+				//Tipologia logica
							"<SttpLogicoIn/>"+				//Sottotipologia logica
							"<TxtOggIn>"+escapeXml(pOggetto)+"</TxtOggIn>"+			//Oggeto
							"<NoteIn>"+escapeXml(pNota)+"</NoteIn>"+					//note
							"<RifProvIn/>"+		 				//(vuoto, cd ufficio scrivente o Mittente) Riferimento protocollo provvisorio. 
							"<ProtProvIn/>"+					//(vuoto o id protocollo provvisodio) Protocollo provvisorio
							"<DtProvIn/>"+						//(vuoto o data) Data protocollo provvisorio
							"<IdIndice>"+indice+"</IdIndice>"+				//Indice di classificazione
							"<IdTitolazione/>"+				//(vuoto o id Titolazione (vedi classificazione)) Titolo di classificazione
							"<IdFascicolo>"+fascicolo+"</IdFascicolo>"+		//Id Fascicolo di classificazione
							"<NumFasc/>"+							//(vuoto o numero fascicolo) Numero fascicolo di classificazione
							"<NumSottofasc/>"+				//(vuoto o numero sottofascicolo) Numero sottofascicolo di classificazione
							"<AnnoFasc/>"+						//(vuoto o anno fascicolo) Anno fascicolo di classificazione
							"<FlgNoPubblIn/>"+ 				//Flag di non pubblicazione (S/N)
							"<DtTermNoPubblIn/>"+		//(vuoto o data) Data di termine d no pubblicazione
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
	    try 
	    {

	    	ip=InetAddress.getLocalHost().getHostAddress();
	    	
	    	// il digest e' calcolato sull'xml seguito dalla password
	    	String theTextToDigest = xml + password;
		    MessageDigest md = MessageDigest.getInstance("SHA");
		    md.update(theTextToDigest.getBytes("UTF-8"));
		    byte[] digest = md.digest();
		    digest_str = encoder.encode(digest);
		    encoded_xml = encoder.encode(xml.getBytes("UTF-8"));
		    WSProtocollazioneServiceLocator serviceFac = new WSProtocollazioneServiceLocator();
		    serviceFac.setWSProtocollazioneEndpointAddress(server + "WSProtocollazione");
		    WSProtocollazione pr = serviceFac.getWSProtocollazione();
		    res = pr.protocolla(codEnte, username, password, ip, encoded_xml, digest_str);
		    res = new String(encoder.decode(res), "UTF-8");
		    result = parseResult(res, poResult);
		    
	    } 
	    catch(Exception ex) 
	    {
	    	poResult[0]=ex.getMessage();
	    	return -2;
	    }
	    return result;
	  }
  
  
  public int ModificaRegistrazione(
  		String anno_pg, 
  		String num_pg, 
  		File pFile,
  		String pFileName, 
  		String[] poResult)
  {
		String encoded_xml = "";
	  String digest_str  = "";
		String res= "";
		int result = -1;
    poResult[0]="";
    poResult[1]="";
    
    Vector<File> attachmentFiles = new Vector<File>();
    attachmentFiles.add(pFile);
    String xml= 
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
	    try 
	    {
	    	
	    	ip=InetAddress.getLocalHost().getHostAddress();
	    	
	    	// il digest e' calcolato sull'xml seguito dalla password
	    	String theTextToDigest = xml + password;
		    MessageDigest md = MessageDigest.getInstance("SHA");
		    md.update(theTextToDigest.getBytes("UTF-8"));
		    byte[] digest = md.digest();
		    digest_str = encoder.encode(digest);
		    encoded_xml = encoder.encode(xml.getBytes("UTF-8"));
         
        	
        	  WSModificaProtocollazioneAllegatiServiceLocator serviceFac = new WSModificaProtocollazioneAllegatiServiceLocator();
        	  serviceFac.setWSModificaProtocollazioneAllegatiEndpointAddress(server + "WSModificaProtocollazioneAllegati");
        	  WSModificaProtocollazioneAllegati pr = serviceFac.getWSModificaProtocollazioneAllegati();
    
        	  
        	  Object[] attachments= new Object[attachmentFiles.size()];
        	  for(int i=0;i<attachmentFiles.size();i++)
        	  {
          	  FileDataSource dataSource = new FileDataSource(attachmentFiles.get(i));
              attachments[i] = new AttachmentPart(new DataHandler(dataSource));
        	  }
        	  
		  res = pr.service(codEnte,username,password,ip,encoded_xml,digest_str,attachments);
		  res = new String(encoder.decode(res), "UTF-8");
		  result = parseResult(res, poResult);
	    } 
	    catch(Exception ex) 
	    {
	    	poResult[0]=ex.getMessage();
	    	return -2;
	    	
	    }
	    return result;
  	
  }
  
  
  
  
  
  

  private static String escapeXml(String value)
  {
    if (value == null)
      return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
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

	// Legge Codice e Messaggio dall'elemento Stato della risposta; se Codice e' 0 estrae il riferimento "PG/..."
	private int parseResult(String res, String[]poResult)
  {
		int result=-1;
		int ind=0;
		
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
	    DocumentBuilder builder = factory.newDocumentBuilder();

	    ByteArrayInputStream input =  new ByteArrayInputStream(res.getBytes("UTF-8"));
     	 
	    Document doc = builder.parse(input);
     	 
	    doc.getDocumentElement().normalize();          
	    NodeList nList = doc.getElementsByTagName("Stato");
     	 
	    for (int temp = 0; temp < nList.getLength(); temp++) 
	    {
     	   	
					   	Node nNode = nList.item(temp);
					 
					       if (nNode.getNodeType() == Node.ELEMENT_NODE) 
					       {
					          Element eElement = (Element) nNode;
					 
					          String codice=eElement.getElementsByTagName("Codice").item(0).getTextContent();
					          result=Integer.parseInt(codice);
					          poResult[0]=eElement.getElementsByTagName("Messaggio").item(0).getTextContent();
					          if(result==0)
					          {
					          	ind=poResult[0].lastIndexOf("PG/");
					          	if(ind>=0)
					          		poResult[1]=poResult[0].substring(ind);
					          }
					       }
	    }
		}
		catch(Exception ex)
		{
			poResult[0]=ex.getMessage();
		}

	
		return result;
  }
}
