/*
 * One palinsesto entry held as seven strings; RDSDataManager.updatePalinsesto hands lists of them
 * to its listener.
 */
package com.solterix.rds.library.model;

public class PalinsestoDTO {
    private String oraInizio;
    private String oraFine;
    private String conduzioneNome;
    private String nomecompleto;
    private String dalle;
    private String alle;
    private String imageSmall;

    public String getOraInizio() { return oraInizio; }
    public String getOraFine() { return oraFine; }
    public String getConduzioneNome() { return conduzioneNome; }
    public String getNomecompleto() { return nomecompleto; }
    /**
     * Only nomecompleto, dalle and alle have setters, so they are the only fields code can rewrite
     * after the object exists.
     */
    public void setNomecompleto(String nomecompleto) { this.nomecompleto = nomecompleto; }
    public String getDalle() { return dalle; }
    public void setDalle(String dalle) { this.dalle = dalle; }
    public String getAlle() { return alle; }
    public void setAlle(String alle) { this.alle = alle; }
    public String getImageSmall() { return imageSmall; }
}
