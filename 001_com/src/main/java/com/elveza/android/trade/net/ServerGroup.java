/*
 * Holds candidate servers together with an operator and network type value, and picks servers from
 * them by channel. hasSelectableServer decides whether any server of the channel matches the held
 * operator, and that answer is passed as the strict flag to isSelectableServer, so operator
 * filtering applies only when a matching server exists. nextServer, findServer and getServerIndex
 * all use this pair, while findServerByAddress matches only address, port and channel. The list is
 * a CopyOnWriteArrayList, so each iteration works on a snapshot even while other threads add
 * servers.
 */
package com.elveza.android.trade.net;

import com.elveza.android.trade.server.ServerInfo2;
import com.elveza.android.util.LogFactory;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerGroup implements Cloneable {
	private static LogFactory.Logger logger=LogFactory.getLogger("EmNet:sgroup");
	/**
	 * operator and networkType decide the filtering in isSelectableServer and hasSelectableServer.
	 */
	private int operator;
	private int networkType;
	private boolean speedTested = false;
	private boolean autoSelect = false;
	private int currentIndex = 0;
	private int lastIndex = 0;
	private int count = 0;
	/**
	 * Both assignments create a CopyOnWriteArrayList, which the cast in nextServer depends on.
	 */
	private List<ServerInfo2> servers = new CopyOnWriteArrayList<ServerInfo2>();
	private ServerListener serverListener;
	
	public interface ServerListener{
		 public void onChanged();
	};

	/**
	 * Delegates to copy(), so a clone gets its own filtered list instead of sharing this one.
	 */
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
	
	public void setServerListener(ServerListener serverListener){
		this.serverListener=serverListener;
	}
	
	public ServerListener getServerListener(){
		return serverListener;
	}
	
	public boolean isAutoSelect() {
		return autoSelect;
	}
	
	public boolean isSpeedTested(){
		return speedTested;
	}
	
	public void addServer(ServerInfo2 host){
		servers.add(host);
	}
	
	public void clearServers(){
		// Replaces the list rather than emptying it, so a shallow clone stops sharing the
		// original's list and scans already running keep their old snapshot.
		servers=new CopyOnWriteArrayList<ServerInfo2>();
	}

	public ServerGroup copy() {
		ServerGroup serverGroup = null;
		try {
			// super.clone copies fields shallowly, so the clone still points at this list until
			// clearServers swaps it.
			serverGroup = (ServerGroup) super.clone();
			serverGroup.clearServers();
			for (Iterator<ServerInfo2> iterator = servers
					.iterator(); iterator.hasNext();) {
				ServerInfo2 info = iterator.next();
				// Servers with operator 0 or 9 are left out; the kept ServerInfo2 objects are the
				// same references, not copies.
				if(info.getOperator()!=0&&info.getOperator()!=9) {
					serverGroup.addServer(info);
				}
			}
			serverGroup.setServerListener(serverListener);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			logger.error(e);
		}
		// Returns null if cloning failed.
		return serverGroup;
	}
	
	public String toString() {
		String s = "[是否被测速过:" + isSpeedTested() + "]"
				+ "[本机网络制式:" + ServerInfo2.getNetworkTypeName(networkType) + "]"
				+ "[本机运营商:" + ServerInfo2.getOperatorName(operator) + "]\n";
		// Besides building the string, toString writes the header and each server to the debug
		// log.
		logger.debug(s);
		
		StringBuffer sb = new StringBuffer();
		sb.append(s);
		for (Iterator<ServerInfo2> iterator = servers
				.iterator(); iterator.hasNext();) {
			ServerInfo2 info = iterator.next();
			sb.append(info + "\n");
			logger.debug(info);
		}
		logger.debug("-------------------------------------------------------------------------------------------------");
		return sb.toString();
	}
	
	/**
	 * Same header as toString, but it uses each server's brief form and does not log.
	 */
	public String describeServers() {
		String s = "[是否被测速过:" + isSpeedTested() + "]"
				+ "[本机网络制式:" + ServerInfo2.getNetworkTypeName(networkType) + "]"
				+ "[本机运营商:" + ServerInfo2.getOperatorName(operator) + "]\n";
		StringBuffer sb = new StringBuffer();
		sb.append(s);
		for (Iterator<ServerInfo2> iterator = servers
				.iterator(); iterator.hasNext();) {
			ServerInfo2 info = iterator.next();
			sb.append(info.toBriefString() + "\n");
		}
		return sb.toString();
	}
	
	/**
	 * Rejects null servers and other channels. Operator matching applies only when autoSelect is
	 * off, isStrictLimited is on, networkType is not 2 and the held operator is 1, 2 or 3. For
	 * example, operator 2 with a server of operator 1 gives false, while held operator 5 accepts
	 * any server of the channel.
	 */
	public boolean isSelectableServer(int channel,ServerInfo2 info,boolean isStrictLimited){
		boolean yes=true;
		if(info==null){
			yes=false;
		}else if(info.getServerType()!=channel){
			yes=false;
		}else if(!autoSelect&&isStrictLimited){
			if(networkType==2){
				logger.debug("[isSelectableServer]wifi:");
			}else{
				switch(operator){
				case 1:
				case 2:
				case 3:
					if (info.getOperator() != operator) {
						yes = false;
					}
					break;
				default:
					break;
				}
			}
		}
		return yes;
	}
	
	/**
	 * Returns false only when the held operator is 1, 2 or 3 and no non-null server of this
	 * channel has that operator. Any other operator gives true without scanning.
	 */
	public boolean hasSelectableServer(int channel,List<ServerInfo2> servers){
		boolean yes=true;
		switch(operator){
		case 1:
		case 2:
		case 3:
			yes=false;
			for (Iterator<ServerInfo2> iterator = servers.iterator(); iterator
					.hasNext();) {
				ServerInfo2 info = iterator.next();
				if(info!=null){
					if(info.getServerType()==channel){
						if(info.getOperator()==operator){
							yes=true;
							break;
						}
					}
					
				}
			}
			break;
		default:
			break;
		}
		return yes;
	}
	
	public ServerInfo2 nextServer(int channel,AtomicInteger next) {
		ServerInfo2 info;
		// Computed on the live list before the snapshot below is taken.
		boolean isLogined=hasSelectableServer(channel, servers);
		@SuppressWarnings("unchecked")
		List<ServerInfo2> copy=(List<ServerInfo2>)((CopyOnWriteArrayList<ServerInfo2>)servers).clone();
		// The scan starts at next and wraps around to the start of the list. After a hit, next
		// jumps to a random index in [0, size). Only when no server is selectable does it return
		// null and reset next to 0.
		int start = next.get();
		// Example: start 3 with five servers visits indices 3, 4, 0, 1, 2. An empty list skips the
		// loop and reaches the reset below.
		for (int k = 0; k < copy.size(); k++) {
			int i = (start + k) % copy.size();
			info = copy.get(i);
			if (isSelectableServer(channel, info,isLogined)) {
				logger.debug("next:"+info+"["+info.getLatency()+"]");
				next.set((int) (Math.random()*servers.size()));
				return info;
			}
		}
		next.set(0);
		return null;
	}

	/**
	 * Returns the first selectable server in list order, or null.
	 */
	public ServerInfo2 findServer(int channel) {
		boolean isLogined=hasSelectableServer(channel, servers);
		for (Iterator<ServerInfo2> iterator = servers
				.iterator(); iterator.hasNext();) {
			ServerInfo2 info = iterator.next();
			if (isSelectableServer(channel, info,isLogined)) {
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Counts selectable servers and records the raw list index and 1-based selectable rank of the
	 * last one matching address and port. If more than one server is selectable and that rank is
	 * in the first half, it returns the raw index plus one, otherwise 0. For example, with four
	 * selectable servers, a match ranked 2 at index 3 gives 4 and a match ranked 3 gives 0. With
	 * no match the rank stays 0, so more than one selectable server gives 1.
	 */
	public int getServerIndex(String address,int port,int channel) {
		int index=0;
		int counter=0;
		int postion=0;
		int quantity=0;
		boolean isLogined=hasSelectableServer(channel, servers);
		for (Iterator<ServerInfo2> iterator = servers.iterator(); iterator
				.hasNext();) {
			ServerInfo2 info = iterator.next();
			if(isSelectableServer(channel, info,isLogined)){
				logger.debug("[getServerIndex]info:"+info);
				quantity++;
				if(info.getAddress().equals(address)&&info.getPort()==port){
					postion=quantity;
					index=counter;
				}
			}
			counter++;
		}
		logger.debug("[getServerIndex]address:"+address+", port:"+port
				+ ", serverType:"+ ServerInfo2.getServerTypeName(channel)
				+ ", index:"+ index
				+ ", postion:"+ postion
				+ ", quantity:"+ quantity
		);
		if(quantity>1&&postion<=quantity/2){
			index++;
		}else{
			index=0;
		}
		return index;
	}

	/**
	 * Skips the operator rules that the other lookups apply.
	 */
	public ServerInfo2 findServerByAddress(String address,int port,int channel) {
		for (Iterator<ServerInfo2> iterator = servers.iterator(); iterator
				.hasNext();) {
			ServerInfo2 info = iterator.next();
			if (info.getAddress().equals(address) && info.getPort() == port &&info.getServerType()==channel) {
				return info;
			}
		}
		return null;
	}
}
