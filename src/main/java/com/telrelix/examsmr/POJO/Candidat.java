package com.telrelix.examsmr.POJO;

/**
 * Un candidat et ses résultats, tels que le serveur les renvoie.
 */
public class Candidat {

    private String numero;
    private String serie;
    private String nom_ar;
    private String nom_fr;
    private String date_naiss;
    private String lieu_naiss_ar;
    private String lieu_naiss_fr;
    private String moyen;
    private String decision;
    private String etablissement;
    private String detail;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNom_ar() {
        return nom_ar;
    }

    public void setNom_ar(String nom_ar) {
        this.nom_ar = nom_ar;
    }

    public String getNom_fr() {
        return nom_fr;
    }

    public void setNom_fr(String nom_fr) {
        this.nom_fr = nom_fr;
    }

    public String getDate_naiss() {
        return date_naiss;
    }

    public void setDate_naiss(String date_naiss) {
        this.date_naiss = date_naiss;
    }

    public String getLieu_naiss_ar() {
        return lieu_naiss_ar;
    }

    public void setLieu_naiss_ar(String lieu_naiss_ar) {
        this.lieu_naiss_ar = lieu_naiss_ar;
    }

    public String getLieu_naiss_fr() {
        return lieu_naiss_fr;
    }

    public void setLieu_naiss_fr(String lieu_naiss_fr) {
        this.lieu_naiss_fr = lieu_naiss_fr;
    }

    public String getMoyen() {
        return moyen;
    }

    public void setMoyen(String moyen) {
        this.moyen = moyen;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public String getEtablissement() {
        return etablissement;
    }

    public void setEtablissement(String etablissement) {
        this.etablissement = etablissement;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
