/*
 * Feeds an expandable list of server groups, one group per key of a LinkedHashMap, with that
 * group's servers as children. Group headers show the group name, the current server list source
 * and, for groups whose first server carries a known lvs tag, the state of the matching socket
 * token. Child rows show each server, flag it when SocketHitchReporter lists it, and tick it when
 * any of the four token types points at the same host and port. setGroupedServers must run before
 * the list asks for groups, since getGroupCount reads the map without a null check.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.SocketHitchReporter;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.update.NSMActivity;

import java.util.LinkedHashMap;
import java.util.List;

public class ServerListAdapter extends BaseExpandableListAdapter {
	private LinkedHashMap<String, List<ServerInfo>> groupedServers;
	private Context context;
	/**
	 * Snapshot of the map's keys in insertion order; group positions index into it, so it has to
	 * match the map's keys.
	 */
	private String[] groupNames;

	private Resources res;

	public ServerListAdapter(Context context) {
		this.context = context;
		res = context.getResources();
	}

	/**
	 * The map is kept by reference, and the key array is rebuilt only here.
	 */
	public void setGroupedServers(LinkedHashMap<String, List<ServerInfo>> servers) {
		this.groupedServers = servers;
		groupNames = groupedServers.keySet().toArray(new String[] {});
	}

	/**
	 * Replaces the list of an existing group only, so unknown names are ignored and the key array
	 * stays valid; observers are not notified here.
	 */
	public void updateGroup(String groupName, List<ServerInfo> listServers) {
		if (groupedServers.containsKey(groupName)) {
			groupedServers.put(groupName, listServers);
		}
	}

	@Override
	public int getGroupCount() {
		return groupedServers.size();
	}

	private static class GroupInfo {
		private final String name;
		private final List<ServerInfo> servers;

		public GroupInfo(String name, List<ServerInfo> servers) {
			this.name = name;
			this.servers = servers;
		}
	}

	public GroupInfo getGroupInfo(int groupPosition) {
		String name = groupNames[groupPosition];
		List<ServerInfo> servers = groupedServers.get(name);
		return new GroupInfo(name, servers);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupInfo(groupPosition);
	}

	/**
	 * Ids are plain positions, in line with hasStableIds returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 before any map is set; otherwise the count comes from the group's list looked
		// up by name.
		return groupedServers == null ? 0 : groupedServers.get(groupNames[groupPosition]).size();
	}

	public ServerInfo getServerInfo(int groupPosition, int listPosition) {
		return groupedServers == null ? null : groupedServers.get(groupNames[groupPosition]).get(listPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getServerInfo(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.nsm_group, parent, false); // create new
		}
		final TextView headerView = (TextView) convertView.findViewById(R.id.tv_servertype);
		GroupInfo groupInfo = getGroupInfo(groupPosition);
		final String groupTitle = groupInfo.name;
		SocketToken token = null;
		// The header's token type comes from the first server's lvs tag; an empty group or an
		// unrecognized tag leaves token null and the status as [?].
		if (groupInfo.servers != null && groupInfo.servers.size() > 0) {
			final ServerInfo serverInfo = groupInfo.servers.get(0);// 组内取一个server来判断
			if (NSMActivity.SHANGHAI_SHENZHEN_GROUP.serverTag.equals(serverInfo.lvs)) {
				token = EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.LINUX);
			}
			else if (NSMActivity.OUTER_DISK_GROUP.serverTag.equals(serverInfo.lvs)) {
				token = EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.WINDOWS);
			}
			else if (NSMActivity.HISTORY_GROUP.serverTag.equals(serverInfo.lvs)) {
				token = EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.HISTORY);
			}
			else if (NSMActivity.SUPER_L2_GROUP.serverTag.equals(serverInfo.lvs)) {
				token = EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.LINUX_SUPER_L2);
			}
		}

		EmSocketManager.ServerListSource src = EmSocketManager.getInstance().getCurrentServerListSource();
		// With no current source the text is the UNKNOWN_LIST constant's string form; otherwise
		// type and tag are joined with no separator.
		String srcDescription = src != null ? src.type + src.tag : "" + EmSocketManager.ServerListSource.SourceType.UNKNOWN_LIST;

		// 最近连接和打开情况
		String socketStatus = "[?]";
		// A token whose socket is connected and not closed yields "最近连接√ 打开√" in yellow, followed
		// by the token's server description.
		if (token != null && token.getServerInfo() != null) {
			socketStatus = "<font color=\"#FFFF00\">最近连接";
			socketStatus += token.getSocket().isConnected() ? "√" : "×";
			socketStatus += " 打开" + (token.getSocket().isClosed() ? "×" : "√") + "</font>";
			socketStatus = socketStatus + "  " + token.getServerInfo().toString();
		}

		headerView.setText(groupTitle + "—[" + srcDescription + "]" + "\n");// append source description
		headerView.append(Html.fromHtml("<small>[" + socketStatus + "]</small>"));
		// A child index of -1 marks a header's tag; child rows store their own index.
		convertView.setTag(new ItemTag(groupPosition, -1));
		return convertView;
	}

	private boolean isServerInList(ServerInfo serverInfo) {
		// 加入过黑名单的
		for (ServerInfo blackServer : SocketHitchReporter.getBadServers()) {
			// A server counts as listed only if port, host, type name and lvs group all match a hitched
			// entry.
			if (blackServer.port == serverInfo.port && blackServer.host.equals(serverInfo.host) && blackServer.typeName.equals(serverInfo.typeName)
				&& blackServer.lvs.equals(serverInfo.lvs))
				return true;
		}
		return false;
	}

	/**
	 * Position record attached to each row view; groupIndex and childIndex locate the row in the
	 * adapter.
	 */
	class ItemTag {

		public ItemTag(int groupIndex, int childIndex) {
			this.groupIndex = groupIndex;
			this.childIndex = childIndex;
		}

		int groupIndex = -1;
		int childIndex = -1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.nsm_child, null);
		}
		TextView serverInfoView = (TextView) convertView.findViewById(R.id.server_info);
		TextView selectedView = (TextView) convertView.findViewById(R.id.isSelected);
		ServerInfo serverInfo = getServerInfo(groupPosition, childPosition);
		serverInfoView.setText(serverInfo.toString());

		// 如果在黑名单中则变黄色
		if (isServerInList(serverInfo)) {
			// ⊗ marks DATA_HITCH, and any other hitch type shows ⇎.
			serverInfoView.append(Html.fromHtml("<font color=\"#FFFF00\">" + (serverInfo.hitchType == ServerInfo.HitchType.DATA_HITCH ? "⊗" : "⇎") + "</font>"));
		}

		// The tick ignores which group the row is in: a token on host h, port 80 ticks every row
		// for h:80 in any group.
		SocketToken token = EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.WINDOWS);
		SocketToken tokenL = EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.LINUX);
		SocketToken tokenSuperL2 = EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.LINUX_SUPER_L2);
		SocketToken tokenh = EmSocketManager.getInstance().getTokenForServerType(Nature.ServerType.HISTORY);
		boolean tokena = token == null ? false : isSameServer(token.getServerInfo(), serverInfo);
		boolean tokenc = tokenL == null ? false : isSameServer(tokenL.getServerInfo(), serverInfo);
		boolean tokenf = tokenSuperL2 == null ? false : isSameServer(tokenSuperL2.getServerInfo(), serverInfo);
		boolean tokeng = tokenh == null ? false : isSameServer(tokenh.getServerInfo(), serverInfo);

		if (tokena || tokenc || tokeng || tokenf){
			selectedView.setText("√");
		}
		else{
			selectedView.setText("");
		}
		convertView.setTag(new ItemTag(groupPosition, childPosition));
		return convertView;
	}

	/**
	 * Matches on port and host only; type name and lvs are not compared, and a null server or a
	 * null first host gives false.
	 */
	private boolean isSameServer(ServerInfo s1, ServerInfo s2) {
		return s1 != null && s2 != null && (s1.port == s2.port && s1.host != null) && (s1.host.equals(s2.host));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
