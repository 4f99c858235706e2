package com.zenrano.tubacana;

/**
 * Un réveil de la liste : son heure (HH:mm), son nom, s'il est actif
 * et ses jours (du dimanche au samedi, comme Calendar.DAY_OF_WEEK).
 */
public class ReveilItem {

	private int id;
	private String heure_reveil;
	private String nom_reveil;
	private int actif;
	private int[] jours;

	public ReveilItem(int id, String heure_reveil, String nom_reveil, int actif, int[] jours) {
		this.id = id;
		this.heure_reveil = heure_reveil;
		this.nom_reveil = nom_reveil;
		this.actif = actif;
		this.jours = jours;
	}

	public String getHeure_reveil() {
		return heure_reveil;
	}

	public String getNom_reveil() {
		return nom_reveil;
	}

	public int getActif() {
		return actif;
	}

	public int getDimanche() {
		return jours[0];
	}

	public int getLundi() {
		return jours[1];
	}

	public int getMardi() {
		return jours[2];
	}

	public int getMercredi() {
		return jours[3];
	}

	public int getJeudi() {
		return jours[4];
	}

	public int getVendredi() {
		return jours[5];
	}

	public int getSamedi() {
		return jours[6];
	}
}
