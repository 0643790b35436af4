/*
 * Builds one mail client per configured protocol id from class names in an XML resource and hands
 * out those shared instances. The first getInstance call unmarshals the configuration, creates
 * each client and protocol class by reflection and wires them together; later calls reuse that
 * result. Callers pick a client by protocol id, directly or from an account's ingoing or outgoing
 * server settings, and the client is given the account before it is returned.
 */
package net.sf.synoria.mail.factory;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.mail.IMailClient;
import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.IMailOutgoingClient;
import net.sf.synoria.mail.IMailProtocol;

/**
 * Creates mail clients from the classes listed in resources/mail-impl-config.xml.
 * 
 */
public final class XmlMailClientFactory {

    private static Logger logger = Logger.getLogger(XmlMailClientFactory.class.getName());
    private ImplConfig configuration;
    /**
     * One instance per protocol id, shared by all accounts; if two entries share an id, the later
     * one replaces the earlier.
     */
    private Map<Integer, IMailClient> clients;

    private XmlMailClientFactory() {

    }

    private static XmlMailClientFactory instance;

    public static XmlMailClientFactory getInstance() {
        if (instance == null) {
            instance = new XmlMailClientFactory();
            instance.loadClients();
        }

        return instance;
    }

    private void loadClients() {
        try {
            JAXBContext context = JAXBContext.newInstance(ImplConfig.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();

            // The relative path is resolved against this class's package, not the classpath root.
            InputStream input = getClass().getResourceAsStream("resources/mail-impl-config.xml");

            configuration = (ImplConfig) unmarshaller.unmarshal(input);
        } catch (JAXBException ex) {
            logger.severe("Cannot load mail classes");
            logger.log(Level.SEVERE, ex.getMessage(), ex);

            // On a JAXB failure the process exits, so no instance without configuration is ever
            // returned.
            System.exit(0);
        }

        clients = new HashMap<Integer, IMailClient>();

        for (ImplConfigProtocol implProtocol : configuration.getProtocolList()) {
            try {
                Class clientClass = Class.forName(implProtocol.getClientClassName());
                // Both the client and the protocol class need a public no-argument constructor.
                IMailClient client = (IMailClient) clientClass.newInstance();

                Class protocolClass = Class.forName(implProtocol.getProtocolClassName());
                IMailProtocol protocol = (IMailProtocol) protocolClass.newInstance();

                // The client class must have a public setProtocol method taking exactly
                // IMailProtocol; otherwise the lookup throws and the process exits.
                Method method = client.getClass().getMethod("setProtocol", IMailProtocol.class);
                method.invoke(client, protocol);

                clients.put(implProtocol.getId(), client);
            } catch (Exception ex) {
                logger.severe("Exception while construction of mail clients");
                logger.log(Level.SEVERE, ex.getMessage(), ex);

                System.exit(0);
            }
        }
    }

    public IMailClient getClient(AccountBean account, int protocolId) {
        IMailClient client = clients.get(protocolId);
        // Because the instance is shared, this account info replaces whatever the previous caller
        // set for the same protocol id.
        client.setAccountInfo(account);

        return client;
    }

    public IMailOutgoingClient getOutgoingClient(AccountBean account) {
        int protocolId = account.getOutgoingServer().getServerSettings().getProtocolType();

        return (IMailOutgoingClient) getClient(account, protocolId);
    }

    public IMailIngoingClient getIngoingClient(AccountBean account) {
        int protocolId = account.getIngoingServer().getServerSettings().getProtocolType();

        return (IMailIngoingClient) getClient(account, protocolId);
    }
}
