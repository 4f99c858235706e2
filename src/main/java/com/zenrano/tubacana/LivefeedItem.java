/*
 * Holds one live feed message as plain Strings, set all at once by the constructor and read
 * through its getters. Besides the text and author it carries a video link, a photo with its size,
 * a poll of a question with up to five answers and their results, and a title, description and
 * link. Only the photo size can be changed after construction.
 */
package com.zenrano.tubacana;

/**
 * Un message du fil en direct, tel que l'API livefeed le donne.
 */
public class LivefeedItem {

	/**
	 * Every field is a String, photo width and height included, so a caller parses them itself.
	 */
	private String idlivefeeds;
	private String date_publication;
	private String message;
	private String auteur;
	private String urlyoutube;
	private String idyoutube;
	private String type;
	private String auteur_nom;
	private String auteur_photo;
	private String photo;
	private String photo_width;
	private String photo_height;
	private String type_perso;
	private String question;
	private String sondageactif;
	/**
	 * reponse1 to reponse5 line up with resultat1 to resultat5 by number.
	 */
	private String reponse1;
	private String reponse2;
	private String reponse3;
	private String reponse4;
	private String reponse5;
	private String resultat1;
	private String resultat2;
	private String resultat3;
	private String resultat4;
	private String resultat5;
	private String titre;
	private String description;
	private String lien;

	/**
	 * 28 String parameters taken by position in field order, so two swapped arguments still
	 * compile and land in the wrong fields.
	 */
	public LivefeedItem(String idlivefeeds, String date_publication, String message, String auteur,
			String urlyoutube, String idyoutube, String type, String auteur_nom,
			String auteur_photo, String photo, String photo_width, String photo_height,
			String type_perso, String question, String sondageactif, String reponse1,
			String reponse2, String reponse3, String reponse4, String reponse5,
			String resultat1, String resultat2, String resultat3, String resultat4,
			String resultat5, String titre, String description, String lien) {
		this.idlivefeeds = idlivefeeds;
		this.date_publication = date_publication;
		this.message = message;
		this.auteur = auteur;
		this.urlyoutube = urlyoutube;
		this.idyoutube = idyoutube;
		this.type = type;
		this.auteur_nom = auteur_nom;
		this.auteur_photo = auteur_photo;
		this.photo = photo;
		this.photo_width = photo_width;
		this.photo_height = photo_height;
		this.type_perso = type_perso;
		this.question = question;
		this.sondageactif = sondageactif;
		this.reponse1 = reponse1;
		this.reponse2 = reponse2;
		this.reponse3 = reponse3;
		this.reponse4 = reponse4;
		this.reponse5 = reponse5;
		this.resultat1 = resultat1;
		this.resultat2 = resultat2;
		this.resultat3 = resultat3;
		this.resultat4 = resultat4;
		this.resultat5 = resultat5;
		this.titre = titre;
		this.description = description;
		this.lien = lien;
	}

	public String getIdlivefeeds() {
		return idlivefeeds;
	}

	public String getDate_publication() {
		return date_publication;
	}

	public String getMessage() {
		return message;
	}

	public String getAuteur() {
		return auteur;
	}

	public String getUrlyoutube() {
		return urlyoutube;
	}

	/**
	 * type and type_perso are separate fields, each returned as received.
	 */
	public String getType() {
		return type;
	}

	public String getAuteur_nom() {
		return auteur_nom;
	}

	public String getAuteur_photo() {
		return auteur_photo;
	}

	public String getPhoto() {
		return photo;
	}

	/**
	 * Returned as given; the string is not checked as a number.
	 */
	public String getPhoto_width() {
		return photo_width;
	}

	/**
	 * With setPhoto_height, the only way to change a field after construction.
	 */
	public void setPhoto_width(String photo_width) {
		this.photo_width = photo_width;
	}

	public String getPhoto_height() {
		return photo_height;
	}

	public void setPhoto_height(String photo_height) {
		this.photo_height = photo_height;
	}

	public String getType_perso() {
		return type_perso;
	}

	public String getQuestion() {
		return question;
	}

	/**
	 * Passed through as received; which values mark a poll active is not checked here.
	 */
	public String getSondageactif() {
		return sondageactif;
	}

	public String getReponse1() {
		return reponse1;
	}

	public String getReponse2() {
		return reponse2;
	}

	public String getReponse3() {
		return reponse3;
	}

	public String getReponse4() {
		return reponse4;
	}

	public String getReponse5() {
		return reponse5;
	}

	public String getResultat1() {
		return resultat1;
	}

	public String getResultat2() {
		return resultat2;
	}

	public String getResultat3() {
		return resultat3;
	}

	public String getResultat4() {
		return resultat4;
	}

	public String getResultat5() {
		return resultat5;
	}

	public String getTitre() {
		return titre;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returned as received, not checked as a URL.
	 */
	public String getLien() {
		return lien;
	}
}
