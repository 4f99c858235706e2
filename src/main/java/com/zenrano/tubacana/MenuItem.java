package com.zenrano.tubacana;

import java.util.Map;

/**
 * Un onglet de la configuration : son titre, son icône, son type et ses paramètres.
 */
public class MenuItem {

	private final int id;
	private final String titre;
	private final String icon;
	private final String type;
	private final Map<String, String> config;

	public MenuItem(int id, String titre, String icon, String type, Map<String, String> config) {
		this.id = id;
		this.titre = titre;
		this.icon = icon;
		this.type = type;
		this.config = config;
	}

	public String getIcon() {
		return icon;
	}

	public String getType() {
		return type;
	}

	public Map<String, String> getConfig() {
		return config;
	}
}
