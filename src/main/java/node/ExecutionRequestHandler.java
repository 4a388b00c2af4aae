package node;

import capsule.Agent;

import clientserver.Acknowledgement;
import clientserver.DecodingResult;
import clientserver.ErrorMessage;
import clientserver.ExecutionRequest;
import clientserver.Message;
import clientserver.Nacknowledgement;
import clientserver.ProtocolObject;
import clientserver.ServerPOSenderReceiver;

import filter.Filter;

import utils.ObjectQueue;

/**
 * To react appropriately upon an agent execution request in accordence
 * to the node's <code>Registry</code>.
 * The class instantiates all
 * required components for the agent execution system AgentWrapper, ServiceChannelV1,
 * NodeServiceDelivery, Receiver, RessourceUsage, starts them and replys
 * with an acknowledge, or with a negative acknowledge if the request is refused.
 */
public class ExecutionRequestHandler {
   
    protected ServerPOSenderReceiver posr;
    protected ErrorMessage error;
    protected Registry registry;
    protected Node node;
    
    /**
     * Handle a new execution request
     * @param node the node the agent is to be executed on
     * @param owner the owner of the requesting user
     * @param dr data upon the request has been generated
     * @param er the request body
     * @param posr used to send the answer
     */
    public ExecutionRequestHandler(Node node,
                                   String owner,
                                   DecodingResult dr,
                                   ExecutionRequest er,
                                   ServerPOSenderReceiver posr) {
        this.node = node;
        this.posr = posr;
        registry = node.registry();
        handleRequest(owner,dr,er);
    }
    
    protected synchronized void handleRequest(String owner,
                                              DecodingResult dr,
                                              ExecutionRequest er) {
        
        ExecutionEnvironment ee;
        Policy policy;
        Agent agent;
        Filter filter;
        ServiceChannelV1 sch;
        AgentWrapper aw;
        NodeServiceDelivery nsd;
        Receiver r;
        T_Configurator tc;
        int vrPort;
        RessourceUsage ru;
        ObjectQueue q;
        int an;
        
        policy = authorise(owner,dr);
        if (error != null) {
            sendNack(error.toString());
            return;
        }
        agent = instantiateAgent(owner,er);
        if (error != null) {
            sendNack(error.toString());
            return;
        }
        filter = policy.getFirstMatchingFilter(er.filter);
        if (filter == null) {
            sendNack("Requested filter is not acceptable.");
            return;
        } else {
            // The agent is now officially authorised:
            // Start the preparations for an invocation:
            vrPort = registry.getServerPortNumber();
            if (vrPort < 0) {
                sendNack("Not enough agent places free.");
                return;
            } else {
                q = new ObjectQueue(node.Q_LEN());
                sch = new ServiceChannelV1(agent,node);
                aw = new AgentWrapper(agent,er.initValues,
                                      q,filter,sch,node);
                nsd = new NodeServiceDelivery(agent,node);
                r = new Receiver(vrPort,q,filter,node,agent);
                tc = new T_Configurator(node,vrPort,filter,r);
                an = (er.forwarding == null) ? 0 : er.forwarding.getHopCount();
                ee = new ExecutionEnvironment(owner,er.ID,agent,an,
                                              filter,sch,aw,nsd,
                                              r,posr,policy);
                ru = new RessourceUsage(ee,policy,vrPort);
                aw.setRessourceUsage(ru);
                nsd.setRessourceUsage(ru);
                sch.setRessourceUsage(ru);
                if (!registry.registerAgent(ru)) {
                    r.stop(false);
                    sendNack("The same agent is already running!");
                    return;
                } else {
                    sch.initServiceList(policy.services(),ee);
                    ee.start(tc);
                    ru.setStartingTime(System.currentTimeMillis());
                    new Thread(tc).start();
                    posr.startForwarding();
                    sendAck();
                }
            }
        }
    }

    /**
     * Authorisation:
     */
    protected Policy authorise(String owner, DecodingResult dr) {
        AARecord aaRecord;
        
        aaRecord = registry.authorisationFor(owner,dr);
        if (aaRecord.failed) {
            error = new ErrorMessage(aaRecord.errorMessage);
            return null;
        } else {
            return aaRecord.policy;
        }
    }
    
    /**
     * The target agent is tried to be instantiated.
     */
    protected Agent instantiateAgent(String owner, ExecutionRequest er) {
        Agent agent = null;

        try {
            AgentClassLoaderDynamic acl = new AgentClassLoaderDynamic(owner);
            error = acl.pushClasses(er.classNames,er.classes);
            if (error != null) return null;
            Class agentClass = acl.loadClass((String)
                                             er.classNames.firstElement(),
                                             true);
            agent = (Agent) agentClass.newInstance();
        } catch (Exception | LinkageError e) {
            System.err.println("Error in ExecutionRequestHandler"+
                               ".instantiateAgent(): ");
            System.err.println(e+" "+e.getMessage());
            e.printStackTrace();
            error = new ErrorMessage(e.toString());
        }
        return agent;
    }
    
    protected void sendAck() {
        sendMessage(new Acknowledgement());
    }
    
    protected void sendNack(String reason) {
        sendMessage(new Nacknowledgement(reason));
    }

    protected void sendMessage(Message msg) {
        posr.send(
            new ProtocolObject(node.NODE_ID(),
                               (byte) 0,
                               (byte) 4,
                               msg));
    }
}
