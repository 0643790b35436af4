package net.sf.synoria.mail.factory;

import java.util.Hashtable;
import java.util.Map;

import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.mail.IMailClient;
import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.IMailOutgoingClient;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.impl.IMAPClient;
import net.sf.synoria.mail.impl.IMAPProtocol;
import net.sf.synoria.mail.impl.POP3Client;
import net.sf.synoria.mail.impl.POP3Protocol;
import net.sf.synoria.mail.impl.SMTPClient;
import net.sf.synoria.mail.impl.SMTPProtocol;
import net.sf.synoria.mail.model.Account;

/**
 * Creates and caches mail clients per account and protocol.
 * 
 */
public final class MailClientFactory {
    private static MailClientFactory instance;

    private Map<String, Map<Integer, IMailClient>> clients;

    private MailClientFactory() {
        clients = new Hashtable<String, Map<Integer, IMailClient>>();
    }

    /**
     * Lazy creation is not synchronized; concurrent first calls can build two factories.
     */
    public static MailClientFactory getInstance() {
        if (instance == null) {
            instance = new MailClientFactory();
        }

        return instance;
    }

    /**
     * Returns mail client for given server and protocol.
     *
     * @param account account the client serves
     * @param protocol protocol
     * @return mail client
     */
    public synchronized IMailClient getClient(Account account, Protocol protocol) {
        // Clients are cached per account UUID and then per protocol id, so each account reuses one
        // client per protocol.
        Map<Integer, IMailClient> accountClients = clients.get(account.getUuid());
        if (accountClients == null) {
            accountClients = new Hashtable<Integer, IMailClient>();

            clients.put(account.getUuid(), accountClients);
        }

        IMailClient client = accountClients.get(protocol.getId());
        if (client == null) {
            // Has no default branch; a protocol outside these three leaves client null and the put
            // below throws.
            switch (protocol) {
                case IMAP:
                    client = new IMAPClient(new IMAPProtocol());
                    break;
                case POP3:
                    client = new POP3Client(new POP3Protocol());
                    break;
                case SMTP:
                    client = new SMTPClient(new SMTPProtocol());
                    break;
            }
            accountClients.put(protocol.getId(), client);
        }

        // Account info is set again on every call, including on a cached client.
        client.setAccountInfo((AccountBean) account);

        return client;
    }

    /**
     * Returns outgoing mail client.
     *
     * @param server server
     * @return client
     */
    public IMailOutgoingClient getOutgoingClient(Account server) {
        // Unlike the other lookups, the outgoing server's protocol type picks the client, so it
        // must name SMTP for the cast to succeed.
        int protocolId =
                ((AccountBean) server)
                        .getOutgoingServer()
                        .getServerSettings()
                        .getProtocolType();

        return (IMailOutgoingClient) getClient(server, protocolId);
    }

    /**
     * Returns ingoing mail client.
     *
     * @param server server
     * @return ingoing mail client
     */
    public IMailIngoingClient getIngoingClient(Account server) {
        // The ingoing server's protocol type must name IMAP or POP3, otherwise the cast fails.
        int protocolId =
                ((AccountBean) server)
                        .getIngoingServer()
                        .getServerSettings()
                        .getProtocolType();

        return (IMailIngoingClient) getClient(server, protocolId);
    }

    /**
     * Returns mail client for given server and protocol id.
     *
     * @param server server
     * @param protocolId protocol id
     * @return mail client
     */
    public IMailClient getClient(Account server, int protocolId) {
        // The conversion from id to Protocol goes through Protocol.getById.
        return getClient(server, Protocol.getById(protocolId));
    }
}
