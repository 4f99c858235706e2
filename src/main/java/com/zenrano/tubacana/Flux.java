package com.zenrano.tubacana;

import java.util.Map;

/**
 * Un flux de l'onglet radio, dans la qualité choisie ("urlFlux" ou "urlFluxHD").
 */
public class Flux {

	private final String url;

	public Flux(Map<String, Object> details, String qualite) {
		url = (String) details.get(qualite);
	}

	public String getUrl() {
		return url;
	}
}
