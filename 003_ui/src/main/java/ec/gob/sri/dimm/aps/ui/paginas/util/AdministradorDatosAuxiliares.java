package ec.gob.sri.dimm.aps.ui.paginas.util;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.aps.modelo.obj.AdaptadorInformanteSujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.Beneficiario;
import ec.gob.sri.dimm.aps.modelo.obj.Participacion;
import ec.gob.sri.dimm.aps.modelo.obj.SujetoRelacionado;
import ec.gob.sri.dimm.aps.modelo.obj.ui.Portador;
import ec.gob.sri.dimm.aps.modelo.obj.ui.SujetoProblemas;
import ec.gob.sri.dimm.aps.modelo.obj.ui.TipoProblema;
import ec.gob.sri.dimm.aps.ui.Constantes;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Maneja la existencia de datos auxiliares a fin de verificar la consistencia o no de los sujetos relacionados.
 * </p>
 *
 */
public class AdministradorDatosAuxiliares extends ObjetoModelo {

   /** Serial version id de la clase. */
   private static final long serialVersionUID = 3067452503271600832L;

   /** El literal para indicar que se deben registrar administradores. */
   private static final String M_SUJETO_NO_TIENE_ADMINISTRADORES = "El sujeto no tiene registrado ningún " + "ADMINISTRADOR.";

   /** El literal para indicar que se deben registrar miembros de directorio. */
   private static final String M_SUJETO_NO_TIENE_MIEMBROS_DIRECTORIO = "El sujeto no tiene registrado ningún " + "MIEMBRO DE DIRECTORIO.";

   /** El literal para indicar que se deben registrar apoderados generales. */
   private static final String M_SUJETO_NO_TIENE_APODERADO_GENERAL = "El sujeto no tiene registrado ningún " + "APODERADO GENERAL.";

   /** El literal para indicar que se deben registrar partícipes. */
   private static final String M_SUJETO_NO_TIENE_PARTICIPES = "El sujeto no tiene registrado ningún PARTICIPE.";

   /** Contiene el historial de sujetos / hijos que han sido consultados de manera recursiva. */
   private Deque<SujetoRelacionado> historialSujetos;

   /** Contiene todos los sujetos consultados. */
   private Map<String, SujetoRelacionado> cacheSujetos;

   /** Contiene todos los sujetos que tiene problemas o están incompletos según Anexo RDS. */
   private Map<String, SujetoProblemas> sujetosIncompletos;

   /** Contiene los mensajes identificados de problemas en los sujetos relacionados. */
   private Map<String, List<MensajeValidacion>> mensajesProblemas;

   /** Contiene las participaciones asociadas a un sujeto. */
   private Map<String, List<Participacion>> participacionesPorSujeto;

   /** Contiene todos los beneficiarios. */
   private Map<String, List<Beneficiario>> beneficiarios;

   /** Contiene el tipo de sociedad del contribuyente informante. */
   private String tipoSociedadInformante;

   /**
    * <p>
    * Constructor de la clase por defecto.
    * </p>
    */
   public AdministradorDatosAuxiliares() {
      // No initial check runs here and tipoSociedadInformante stays null. From PERIODO_2022 on,
      // this makes an empty referenced subject an error unless it is below ten percent.
      historialSujetos = new ArrayDeque<>();
      sujetosIncompletos = new HashMap<>();
      mensajesProblemas = new HashMap<>();
      cacheSujetos = new HashMap<>();
      participacionesPorSujeto = new HashMap<>();
      beneficiarios = new HashMap<>();
   }

   /**
    * <p>
    * Constructor de la clase.
    * </p>
    *
    * @param pCacheSujetos Los objetos de sujetos que están en memoria.
    * @param pParticipacionesPorSujeto La información de participaciones por sujeto.
    * @param pBeneficiarios la lista de beneficiarios.
    * @param pTipoSociedadInformante El tipo de sociedad del contribuyente informante.
    */
   public AdministradorDatosAuxiliares(Map<String, SujetoRelacionado> pCacheSujetos,
         Map<String, List<Participacion>> pParticipacionesPorSujeto, Map<String, List<Beneficiario>> pBeneficiarios,
         String pTipoSociedadInformante) {
      historialSujetos = new ArrayDeque<>();
      sujetosIncompletos = new HashMap<>();
      mensajesProblemas = new HashMap<>();
      // The maps are kept by reference, so changes made through this object are seen in the
      // caller's maps and the reverse. participacionesPorSujeto is read by the check below, so it
      // must already be filled for referenced subjects to count as used.
      cacheSujetos = pCacheSujetos;
      participacionesPorSujeto = pParticipacionesPorSujeto;
      beneficiarios = pBeneficiarios;
      tipoSociedadInformante = pTipoSociedadInformante;
      // Runs last because the checks read every field set above, including tipoSociedadInformante.
      determinarSujetosIncompletos();
   }

   /**
    * Permite recuperar la información de {@link #historialSujetos}.
    *
    * @return La información de {@link #historialSujetos}.
    */
   public List<SujetoRelacionado> getListaHistorialSujetos() {
      // A snapshot in head-to-tail order; changes to it do not reach the history.
      // getHistorialSujetos returns the live deque instead.
      return new ArrayList<>(historialSujetos);
   }

   /**
    * Permite recuperar la información de {@link #historialSujetos}.
    *
    * @return La información de {@link #historialSujetos}.
    */
   public Deque<SujetoRelacionado> getHistorialSujetos() {
      return historialSujetos;
   }

   /**
    * Permite recuperar la información de {@link #cacheSujetos}.
    *
    * @return La información de {@link #cacheSujetos}.
    */
   public Map<String, SujetoRelacionado> getCacheSujetos() {
      return cacheSujetos;
   }

   /**
    * Permite recuperar la información de {@link #sujetosIncompletos}.
    *
    * @return La información de {@link #sujetosIncompletos}.
    */
   public List<SujetoProblemas> getListaSujetosIncompletos() {
      // A snapshot of the current values; listeners of listaSujetosIncompletos receive a copy of
      // this kind.
      return new ArrayList<>(sujetosIncompletos.values());
   }

   /**
    * Permite recuperar la información de {@link #sujetosIncompletos}.
    *
    * @return La información de {@link #sujetosIncompletos}.
    */
   public Map<String, SujetoProblemas> getSujetosIncompletos() {
      return sujetosIncompletos;
   }

   /**
    * Permite recuperar la información de {@link #mensajesProblemas}.
    *
    * @param pIdentificacionSujeto Contiene la información del sujeto original.
    *
    * @return La información de {@link #mensajesProblemas}.
    */
   public List<MensajeValidacion> obtenerMensajesProblemasSujetos(String pIdentificacionSujeto) {
      // The first request creates and stores an empty list, so asking for an unknown
      // identification adds a key to mensajesProblemas.
      List<MensajeValidacion> mensajesProblemasSujeto = mensajesProblemas.get(pIdentificacionSujeto);
      if (mensajesProblemasSujeto == null) {
         mensajesProblemasSujeto = new ArrayList<>();
         mensajesProblemas.put(pIdentificacionSujeto, mensajesProblemasSujeto);
      }
      return mensajesProblemasSujeto;
   }

   /**
    * <p>
    * Verifica si un sujeto es incompleto o no según su tipo y si ha sido o no consumido.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    *
    * @return TRUE si el sujeto está incompleto. FALSE en caso contrario.
    */
   public boolean verificarSujetoIncompleto(SujetoRelacionado pSujetoRelacionado) {
      boolean esInformante = pSujetoRelacionado instanceof AdaptadorInformanteSujetoRelacionado;
      String identificacionSujeto = pSujetoRelacionado.getIdentificacion();
      // The list returned is the one stored in mensajesProblemas. Clearing it drops the messages
      // of the previous check, and whatever the checks below add can be read back through
      // obtenerMensajesProblemasSujetos.
      List<MensajeValidacion> mensajesProblemasSujeto = obtenerMensajesProblemasSujetos(identificacionSujeto);
      mensajesProblemasSujeto.clear();

      /* Se preguntan si el tipo de identificación es extranjero o si es informante. */
      if (esInformante || (Constantes.IDENTIFICACION_EXTRANJERA.equals(pSujetoRelacionado.getTipoIdentificacion())
            && (!Constantes.TS_PERSONA_NATURAL_EXTRANJERA.equals(pSujetoRelacionado.getTipoSociedadExtranjera())
                  && !pSujetoRelacionado.isSociedadExtranjeraPublica()))) {
         /*
          * Se preguntan si el sujeto está en los IDs de participaciones o no para asegurarse si además debe tener
          * sujetos relacionados.
          */
         boolean sujetoUtilizado = tieneSujetoParticipacionesAsociadas(identificacionSujeto);

         /* Se pregunta si el sujeto no tiene relacionados. */
         boolean sujetoVacio = pSujetoRelacionado.getParticipaciones().isEmpty();

         // An empty subject is reported as missing its relations only when something references it
         // or it is the informant. An empty subject that nothing references goes to the type rules
         // below instead, which then report each missing relation type separately.
         if (sujetoVacio && (sujetoUtilizado || esInformante)) {
            // A null period falls back to the informant's year, so whenever getPeriodo() is null
            // this path needs the subject to be an AdaptadorInformanteSujetoRelacionado. Before
            // PERIODO_2022 an empty subject is always an error. From that period on, the result
            // depends on the ten percent flag and on the informant's company type.
            if (Integer.valueOf(pSujetoRelacionado.getPeriodo() != null ? pSujetoRelacionado.getPeriodo()
                  : ((AdaptadorInformanteSujetoRelacionado) pSujetoRelacionado).getInformante().getAnio()).intValue() < Constantes.PERIODO_2022) {
               mensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                     "El sujeto no tiene registrado ninguna participación o sujeto relacionado asociado."));
               return registrarSujetoIncompleto(identificacionSujeto, pSujetoRelacionado, TipoProblema.ERROR);
            } else {
               /* Se verifica si el sujeto tiene un porcentaje menor al 10%. */
               boolean bMenorDiezPorciento = pSujetoRelacionado.isMenorDiezPorciento();
               if (bMenorDiezPorciento) {
                  // Below ten percent an empty subject is accepted. Here the method returns true
                  // only when an earlier incomplete entry was removed. So true from this method
                  // can mean the incomplete list changed, not only that the subject is incomplete.
                  // If the subject was not listed, nothing is removed and false is returned.
                  if (sujetosIncompletos.remove(identificacionSujeto) != null) {
                     return true;
                  }
               } else {
                  // With no informant company type, as left by the no-argument constructor, an
                  // empty subject is always an error. With TS_FIDEICOMISOS_SIMILARES it is neither
                  // registered nor removed, so any earlier entry keeps its previous problem type.
                  if (tipoSociedadInformante == null) {
                     mensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                           "El sujeto no tiene registrado ninguna participación o sujeto relacionado asociado."));
                     return registrarSujetoIncompleto(identificacionSujeto, pSujetoRelacionado, TipoProblema.ERROR);
                  } else if (!tipoSociedadInformante.equals(Constantes.TS_FIDEICOMISOS_SIMILARES)) {
                     mensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                           "El sujeto no tiene registrado ninguna participación o sujeto relacionado asociado."));
                     return registrarSujetoIncompleto(identificacionSujeto, pSujetoRelacionado, TipoProblema.ERROR);
                  }
               }
            }
         } else {
            /* Se verifican los problemas de los sujetos relacionados del sujeto. */
            Portador<TipoProblema> tipoProblema = new Portador<>(TipoProblema.ERROR);
            if (tieneSujetoProblemas(pSujetoRelacionado, esInformante, mensajesProblemasSujeto, tipoProblema)) {
               return registrarSujetoIncompleto(identificacionSujeto, pSujetoRelacionado, tipoProblema.valor);
            } else if (sujetosIncompletos.remove(identificacionSujeto) != null) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * <p>
    * Agrega en la cache las participaciones asociadas por sujeto.
    * </p>
    *
    * @param pParticipacion La información de la participación.
    */
   public void registrarParticipacionPorSujeto(Participacion pParticipacion) {
      // The key is the identification of the subject the participation points to, the same key
      // determinarParticipacionesPorSujeto uses.
      String idSujeto = pParticipacion.getSujeto().getIdentificacion();
      List<Participacion> participacionesDelSujeto = participacionesPorSujeto.get(idSujeto);
      if (participacionesDelSujeto == null) {
         participacionesDelSujeto = new ArrayList<>();
         participacionesPorSujeto.put(idSujeto, participacionesDelSujeto);
      }
      // A participation equal to one already listed is not added twice.
      if (!participacionesDelSujeto.contains(pParticipacion)) {
         participacionesDelSujeto.add(pParticipacion);
      }
   }

   /**
    * <p>
    * Elimina a la participación de la cache.
    * </p>
    *
    * @param pParticipacion La información de la participación.
    *
    * @return TRUE si el sujeto aún tiene participaciones asociadas tras eliminarla. FALSE en caso contrario.
    */
   public boolean quitarParticipacionPorSujeto(Participacion pParticipacion) {
      String idSujeto = pParticipacion.getSujeto().getIdentificacion();
      List<Participacion> participacionesDelSujeto = participacionesPorSujeto.get(idSujeto);
      // The list stays in the map even after it becomes empty. False means the subject is no
      // longer referenced, or never was.
      if (participacionesDelSujeto != null && !participacionesDelSujeto.isEmpty()) {
         participacionesDelSujeto.remove(pParticipacion);
         return !participacionesDelSujeto.isEmpty();
      }
      return false;
   }

   /**
    * <p>
    * Muestra la identificación del Beneficiario Final a eliminar.
    * </p>
    *
    * @param datosBeneficiario La información del Beneficiario.
    *
    * @return Siempre TRUE.
    */
   public boolean quitarBeneficiarioFinal(Beneficiario datosBeneficiario) {
      String idBeneficiarioFinal = datosBeneficiario.getNumeroIdentificacion();
      System.out.println(idBeneficiarioFinal);
     
      return true;
   }

   /**
    * <p>
    * Guarda el Beneficiario Final en memoria.
    * </p>
    *
    * @param datosBeneficiario La información del Beneficiario.
    *
    */
   public void registrarBeneficiario(Beneficiario datosBeneficiario) {
      String idBeneficiario = datosBeneficiario.getNumeroIdentificacion();
      
      // Each call replaces whatever was stored under the identification with a one-element list,
      // so only the latest beneficiary per identification is kept.
      List<Beneficiario> listaBeneficiarios = new ArrayList<>();
      listaBeneficiarios.add(datosBeneficiario);
      System.out.println("Se agrega el Beneficiario Final: "+idBeneficiario);
      
      beneficiarios.put(idBeneficiario,listaBeneficiarios);
   }

   /**
    * <p>
    * Elimina el Beneficiario Final en memoria.
    * </p>
    *
    * @param datosBeneficiario La información del Beneficiario.
    *
    * @return Siempre TRUE.
    */
   public boolean quitarBeneficiario(Beneficiario datosBeneficiario) {
      String idBeneficiarioFinal = datosBeneficiario.getNumeroIdentificacion();
      System.out.println("Se elimina el Beneficiario Final: "+idBeneficiarioFinal);
      
      // Removes every beneficiary stored under that identification. The result is true even when
      // nothing was stored.
      beneficiarios.remove(idBeneficiarioFinal);
     
      return true;
   }
   /**
    * <p>
    * Permite determinar si un sujeto aparece como consumido por otro. Es decir, si es FALSE el sujeto no es consumido.
    * </p>
    *
    * @param pIdSujeto El ID del sujeto.
    *
    * @return TRUE si el sujeto es consumido. FALSE en caso contrario.
    */
   public boolean tieneSujetoParticipacionesAsociadas(String pIdSujeto) {
      // True only for a non-empty list; an empty list left behind by quitarParticipacionPorSujeto
      // counts as not referenced.
      List<Participacion> participacionesDelSujeto = participacionesPorSujeto.get(pIdSujeto);
      if (participacionesDelSujeto != null && !participacionesDelSujeto.isEmpty()) {
         return true;
      }

      return false;
   }

   /**
    * <p>
    * Obtiene las participaciones relacionadas a un sujeto.
    * </p>
    *
    * @param pIdSujeto El ID del sujeto.
    *
    * @return La lista de participaciones asociadas al sujeto.
    */
   public List<Participacion> obtenerParticipacionesPorSujeto(String pIdSujeto) {
      // Returns null, not an empty list, for a subject that was never indexed.
      return participacionesPorSujeto.get(pIdSujeto);
   }

   /**
    * <p>
    * Permite determinar los sujetos que están incompletos o contienen problemas.
    * </p>
    */
   private void determinarSujetosIncompletos() {
      // Every cached subject is checked, including local ones, which return at once.
      for (SujetoRelacionado sujeto : cacheSujetos.values()) {
         verificarSujetoIncompleto(sujeto);
      }
   }

   /**
    * <p>
    * Verifica si el relacionado incluye problemas.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pEsInformante El indicativo para saber si el sujeto es informante.
    * @param pMensajesProblemasSujeto Los mensajes de problemas (si existen) del sujeto.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el relacionado tiene algún problema. FALSE en caso contrario.
    */
   private boolean tieneSujetoProblemas(SujetoRelacionado pSujetoRelacionado, boolean pEsInformante,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {
      boolean consistente = true;
      boolean sumaCorrecta = true;
      boolean sumaCorrectaSR06 = true;
      boolean sumaCorrectaSR07 = true;
      int anioPeriodo = 0;
      // Same null-period rule as in verificarSujetoIncompleto: the year falls back to the
      // informant's, which requires the adapter type. Only the older rule set reads anioPeriodo.
      if (pSujetoRelacionado.getPeriodo() == null) {
         anioPeriodo = Integer
               .valueOf(((AdaptadorInformanteSujetoRelacionado) pSujetoRelacionado).getInformante().getAnio());
      } else {
         anioPeriodo = Integer.valueOf(pSujetoRelacionado.getPeriodo());
      }
      // The informant's type comes from its declaration. Every other subject uses its foreign
      // company type. When that type matches none of the constants, the relation checks are
      // skipped.
      String tipoSociedad = "";
      if (pEsInformante) {
         tipoSociedad = ((AdaptadorInformanteSujetoRelacionado) pSujetoRelacionado).getInformante().getTipoSociedad();
      } else {
         tipoSociedad = pSujetoRelacionado.getTipoSociedadExtranjera();
      }
      // UtilValidacion.esAnexoDesdePeriodo2024 uses the subject's period and month to select the
      // newer rule set; otherwise the rules in the else branch apply. The company type constants
      // are compared one at a time, so at most one relation check runs in each branch.
      if (UtilValidacion.esAnexoDesdePeriodo2024(pSujetoRelacionado.getPeriodo(), pSujetoRelacionado.getMes())) {
         if (Constantes.TS_FIDEICOMISOS.equals(tipoSociedad)) {
            consistente = esSociedadFideicomisoConsistente(pSujetoRelacionado, pMensajesProblemasSujeto,
                  pTipoProblema);
         }
         if (Constantes.TS_SOCIEDAD_GENERAL.equals(tipoSociedad) || Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(tipoSociedad)) {
            consistente = esSociedadGeneralOSociedadCotizaConsistente(pSujetoRelacionado, pMensajesProblemasSujeto,
                  pTipoProblema);
         }
         if (Constantes.TS_SIN_FIN_LUCRO.equals(tipoSociedad)) {
            consistente = esSociedadSinFinesLucroConsistente(pSujetoRelacionado, pMensajesProblemasSujeto,
                  pTipoProblema);
         }
         if (Constantes.TS_FONDO_INVERSION.equals(tipoSociedad)) {
            consistente = esSociedadFondosInversionComplementariosOtrosConsistente(pSujetoRelacionado,
                  pMensajesProblemasSujeto, pTipoProblema);
         }
         if (Constantes.TS_S_ECONOMICO_POPULAR_SOLIDARIO.equals(tipoSociedad) || Constantes.TS_S_FINANCIERO_POPULAR_SOLIDARIO.equals(tipoSociedad)) {
            consistente = esSociedadPopularSolidarioConsistente(pSujetoRelacionado, pMensajesProblemasSujeto,
                  pTipoProblema);
         }
         // Sum rules in the newer set work as follows. Listed companies need a total above zero
         // and at most 100. General companies and investment funds must also reach 100. Trusts
         // check types 06 and 07 one participation at a time. Popular and solidarity companies use
         // the check without the reach-100 rule. Non-profit companies get no sum check.
         if (Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(tipoSociedad)) {
            sumaCorrecta = verificarSumaPorcentaje(pSujetoRelacionado, pMensajesProblemasSujeto, pTipoProblema, false);
         } else if (Constantes.TS_SOCIEDAD_GENERAL.equals(tipoSociedad) || Constantes.TS_FONDO_INVERSION.equals(tipoSociedad)) {
            sumaCorrecta = verificarSumaPorcentaje(pSujetoRelacionado, pMensajesProblemasSujeto, pTipoProblema, true);
         } else if (Constantes.TS_FIDEICOMISOS.equals(tipoSociedad)) {
            sumaCorrectaSR06 = verificarSumaPorcentajeTipoRelacionado06(pSujetoRelacionado, pMensajesProblemasSujeto,
                  pTipoProblema, true);
            sumaCorrectaSR07 = verificarSumaPorcentajeTipoRelacionado07(pSujetoRelacionado, pMensajesProblemasSujeto,
                  pTipoProblema, true);

         } else {
            if (Constantes.TS_S_FINANCIERO_POPULAR_SOLIDARIO.equals(tipoSociedad) || Constantes.TS_S_ECONOMICO_POPULAR_SOLIDARIO.equals(tipoSociedad)) {
               sumaCorrecta = verificarSumaPorcentaje(pSujetoRelacionado, pMensajesProblemasSujeto, pTipoProblema,
                     false);
            }
         }
      } else {
         if (Constantes.TS_SOCIEDAD_GENERAL.equals(tipoSociedad)) {
            consistente = esSociedadGeneralConsistente(pSujetoRelacionado, pMensajesProblemasSujeto, pTipoProblema);
         } else if (Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(tipoSociedad)) {
            consistente = esSociedadCotizaBolsaConsistente(pSujetoRelacionado, pMensajesProblemasSujeto,
                  pTipoProblema);
         } else if (Constantes.TS_FIDEICOMISOS.equals(tipoSociedad)) {
            consistente = esFideicomisoConsistente(pSujetoRelacionado, pMensajesProblemasSujeto, pTipoProblema);
         } else if (Constantes.TS_SIN_FIN_LUCRO.equals(tipoSociedad)
               || Constantes.TS_S_ECONOMICO_POPULAR_SOLIDARIO.equals(tipoSociedad)
               || Constantes.TS_S_FINANCIERO_POPULAR_SOLIDARIO.equals(tipoSociedad)) {
            consistente = esSinFinLucroSEconomicoPSSFinancieroPSConsistente(pSujetoRelacionado,
                  pMensajesProblemasSujeto, pTipoProblema);
         } else if (Constantes.TS_FONDO_INVERSION.equals(tipoSociedad)) {
            consistente = esFondoInversionConsistente(pSujetoRelacionado, pMensajesProblemasSujeto, pTipoProblema);
         }

         if (Constantes.TS_SOCIEDAD_GENERAL.equals(tipoSociedad)) {
            sumaCorrecta = verificarSumaSociedadGeneral(pSujetoRelacionado, pMensajesProblemasSujeto, pTipoProblema,
                  anioPeriodo);
         } else if (Constantes.TS_SOCIEDAD_COTIZA_BOLSA_VALORES.equals(tipoSociedad)) {
            sumaCorrecta = verificarSumaPorcentajeNoCotizaBolsa(pSujetoRelacionado, pMensajesProblemasSujeto,
                  pTipoProblema);
         } else if (Constantes.TS_FIDEICOMISOS.equals(tipoSociedad)) {
            sumaCorrecta = verificarSumaFideicomisos(pSujetoRelacionado, pMensajesProblemasSujeto, pTipoProblema,
                  anioPeriodo);
         } else if (Constantes.TS_FONDO_INVERSION.equals(tipoSociedad)) {
            sumaCorrecta = verificarSumaFondoInversion(pSujetoRelacionado, pMensajesProblemasSujeto, pTipoProblema,
                  anioPeriodo);
         } else {
            sumaCorrecta = verificarSumaSinFinLucroSocEconFinPopularSolidario(pSujetoRelacionado,
                  pMensajesProblemasSujeto, pTipoProblema);
         }
      }
      // A subject has problems when any relation or sum check failed. The four flags stay true for
      // checks that did not run.
      if (!consistente || !sumaCorrecta || !sumaCorrectaSR06 || !sumaCorrectaSR07) {
         return true;
      }
      return false;
   }

   /**
    * <p>
    * Valida que cada participación donde el tipo de sujeto relacionado es "07 - Beneficiario o fideicomisario"
    * alcance el 100%.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    * @param debeSerCien si el porcentaje de participación debe sumar 100.
    *
    * @return TRUE si el porcentaje es correcto. FALSE en caso contrario.
    */
   private boolean verificarSumaPorcentajeTipoRelacionado07(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema,
         boolean debeSerCien) {
      boolean porcentajeCorrecto = true;
      BigDecimal porcentaje = BigDecimal.ZERO;
      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         // Each beneficiary participation is compared on its own, not summed: with two
         // beneficiaries of 50 each, both are reported. With debeSerCien false nothing is checked
         // and the result is true.
         if (p.getTipoDeRelacion().equals(Constantes.TR_BENEFICIARIOS) && debeSerCien) {
            porcentaje = new BigDecimal(p.getPorcentajeParticipacion());
            if (porcentaje.compareTo(Constantes.CIEN) < 0) {
               pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                     "La participacion con identificacion " + p.getSujeto().getIdentificacion()
                           + " con sujero relacionado BENEFICIARIO O FIDEICOMISARIO, debe alcanzar el 100%"));
               pTipoProblema.valor = TipoProblema.ERROR;
               porcentajeCorrecto = false;
            }
         }
      }
      return porcentajeCorrecto;
   }

   /**
    * <p>
    * Valida que cada participación donde el tipo de sujeto relacionado es "06 - Constituyente o fideicomitente"
    * alcance el 100%.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    * @param debeSerCien si el porcentaje de participación debe sumar 100.
    *
    * @return TRUE si el porcentaje es correcto. FALSE en caso contrario.
    */
   private boolean verificarSumaPorcentajeTipoRelacionado06(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema,
         boolean debeSerCien) {
      boolean porcentajeCorrecto = true;
      BigDecimal porcentaje = BigDecimal.ZERO;
      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         // Same per-participation rule as for type 07, applied to constituents.
         if (p.getTipoDeRelacion().equals(Constantes.TR_CONSTITUYENTES) && debeSerCien) {
            porcentaje = new BigDecimal(p.getPorcentajeParticipacion());
            if (porcentaje.compareTo(Constantes.CIEN) < 0) {
               pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                     "La participacion con identificacion " + p.getSujeto().getIdentificacion()
                           + " con sujero relacionado CONSTITUYENTE O FIDEICOMITENTE, debe alcanzar el 100%"));
               pTipoProblema.valor = TipoProblema.ERROR;
               porcentajeCorrecto = false;
            }
         }
      }
      return porcentajeCorrecto;
   }

  
   /**
    * <p>
    * Permite verificar que una sociedad popular o sociedad solidaria sin fines de lucro tiene correctamente a sus
    * sujetos relacionados R04, R05 y R10.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el sujeto tiene todos los relacionados. FALSE en caso contrario.
    */
   private boolean esSociedadPopularSolidarioConsistente(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {

      boolean tieneMiembrosDirectorio = false;
      boolean tieneAdministradores = false;
      boolean tieneTitularesDerecho = false;

      // All three roles are required, and each missing one is an error. Relation types not listed
      // here are ignored rather than reported, as in the other checks of the newer rule set.
      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoRelacion = p.getTipoDeRelacion();
         if (Constantes.TR_ADMINISTRADOR.equals(tipoRelacion)) {
            tieneAdministradores = true;
         } else if (Constantes.TR_MIEMBRO_DIRECTORIO.equals(tipoRelacion)) {
            tieneMiembrosDirectorio = true;
         } else if (Constantes.TR_TITULARES_DERECHO.equals(tipoRelacion)) {
            tieneTitularesDerecho = true;
         }
      }

      if (!tieneAdministradores) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, M_SUJETO_NO_TIENE_ADMINISTRADORES));
      }

      if (!tieneTitularesDerecho) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, "El sujeto no tiene registrado ningún TITULARES DE DERECHO."));
      }

      if (!tieneMiembrosDirectorio) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, M_SUJETO_NO_TIENE_MIEMBROS_DIRECTORIO));
      }
      if (!tieneAdministradores || !tieneTitularesDerecho || !tieneMiembrosDirectorio) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }

      if (tieneAdministradores && tieneTitularesDerecho && tieneMiembrosDirectorio) {
         return true;
      }

      return false;
   }

   /**
    * <p>
    * Permite verificar que la suma del porcentaje de las participaciones sea mayor a cero, no exceda el 100% y, si
    * se indica, alcance el 100%.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    * @param debeSerCien si el porcentaje de participación debe sumar 100.
    *
    * @return TRUE si la sumatoria del porcentaje es correcta. FALSE en caso contrario.
    */
   private boolean verificarSumaPorcentaje(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema,
         boolean debeSerCien) {
      BigDecimal sumatoria = BigDecimal.ZERO;
      // A single foreign-identified owner lifts the reach-100 rule for the whole sum. The
      // above-zero and at-most-100 rules still apply.
      boolean esPropietarioExterior = false;
      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         ObjetoModelo propietario = p.getPropietario();
         // The owner of every participation must be a SujetoRelacionado; the cast fails otherwise.
         SujetoRelacionado sujetoPropietario = (SujetoRelacionado) propietario;
         if (sujetoPropietario.getTipoIdentificacion().equals(Constantes.IDENTIFICACION_EXTRANJERA)) {
            esPropietarioExterior = true;
         }
         sumatoria = sumatoria.add(new BigDecimal(p.getPorcentajeParticipacion()));
      }

      // Checks stop at the first failure, so only one message is added. Example: 40 + 35 = 75
      // fails here with debeSerCien and no foreign owner, but passes with a foreign owner. 60 + 50
      // = 110 fails the last check. An empty subject sums to 0 and fails either this check or the
      // next one.
      if (debeSerCien && sumatoria.compareTo(Constantes.CIEN) < 0 && !esPropietarioExterior) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los sujetos relacionados debe alcanzar el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }
      if (sumatoria.compareTo(BigDecimal.ZERO) <= 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los sujetos relacionados debe ser MAYOR A CERO"));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }
      if (sumatoria.compareTo(Constantes.CIEN) > 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los sujetos relacionados excede el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }

      return true;
   }

   /**
    * <p>
    * Permite verificar que una sociedad de fondos de inversión, complementarios u otros tiene correctamente a sus
    * sujetos relacionados.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el sujeto tiene todos los relacionados. FALSE en caso contrario.
    */
   private boolean esSociedadFondosInversionComplementariosOtrosConsistente(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {
      boolean tieneAdministradores = false;
      boolean tieneTitularesDerecho = false;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoRelacion = p.getTipoDeRelacion();
         if (Constantes.TR_ADMINISTRADOR.equals(tipoRelacion)) {
            tieneAdministradores = true;
         } else if (Constantes.TR_TITULARES_DERECHO.equals(tipoRelacion)) {
            tieneTitularesDerecho = true;
         }
      }

      if (!tieneAdministradores) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               M_SUJETO_NO_TIENE_ADMINISTRADORES));
      }
      if (!tieneTitularesDerecho) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún TITULAR DE DERECHO."));
      }
      if (!tieneAdministradores || !tieneTitularesDerecho) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }
      if (tieneAdministradores && tieneTitularesDerecho) {
         return true;
      }
      return false;
   }

   /**
    * <p>
    * Permite verificar que una sociedad sin fines de lucro tiene correctamente a sus sujetos relacionados.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el sujeto tiene todos los relacionados. FALSE en caso contrario.
    */
   private boolean esSociedadSinFinesLucroConsistente(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {
      boolean tieneAdministradores = false;
      boolean tieneSocioFundador = false;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoRelacion = p.getTipoDeRelacion();
         if (Constantes.TR_ADMINISTRADOR.equals(tipoRelacion)) {
            tieneAdministradores = true;
         } else if (Constantes.TR_SOCIO_FUNDADOR.equals(tipoRelacion)) {
            tieneSocioFundador = true;
         }
      }

      if (!tieneAdministradores) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               M_SUJETO_NO_TIENE_ADMINISTRADORES));
      }
      if (!tieneSocioFundador) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún SOCIO FUNDADOR."));
      }
      if (!tieneAdministradores || !tieneSocioFundador) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }
      if (tieneAdministradores && tieneSocioFundador) {
         return true;
      }
      return false;
   }

   /**
    * <p>
    * Permite verificar que una sociedad general o que cotiza en bolsa tiene correctamente a sus sujetos
    * relacionados.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el sujeto tiene todos los relacionados. FALSE en caso contrario.
    */
   private boolean esSociedadGeneralOSociedadCotizaConsistente(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {
      boolean tieneAdministradores = false;
      boolean tieneTitularesDerecho = false;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoRelacion = p.getTipoDeRelacion();
         if (Constantes.TR_ADMINISTRADOR.equals(tipoRelacion)) {
            tieneAdministradores = true;
         } else if (Constantes.TR_TITULARES_DERECHO.equals(tipoRelacion)) {
            tieneTitularesDerecho = true;
         }
      }

      if (!tieneAdministradores) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               M_SUJETO_NO_TIENE_ADMINISTRADORES));
      }
      if (!tieneTitularesDerecho) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún TITULAR DE DERECHO."));
      }

      if (!tieneAdministradores || !tieneTitularesDerecho) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }
      if (tieneAdministradores && tieneTitularesDerecho) {
         return true;
      }
      return false;
   }

   /**
    * <p>
    * Permite verificar que un fideicomiso tiene correctamente a sus sujetos relacionados.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el sujeto tiene todos los relacionados. FALSE en caso contrario.
    */
   private boolean esSociedadFideicomisoConsistente(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {
      boolean tieneConstituyentes = false;
      boolean tieneBeneficiarios = false;
      boolean tieneFiduciarios = false;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoRelacion = p.getTipoDeRelacion();
         if (Constantes.TR_CONSTITUYENTES.equals(tipoRelacion)) {
            tieneConstituyentes = true;
         } else if (Constantes.TR_BENEFICIARIOS.equals(tipoRelacion)) {
            tieneBeneficiarios = true;
         } else if (Constantes.TR_FIDUCIARIO.equals(tipoRelacion)) {
            tieneFiduciarios = true;
         }
      }

      if (!tieneConstituyentes) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún CONSTITUYENTE o FIDEICOMITENTE."));
      }
      if (!tieneBeneficiarios) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún BENEFICIARIO O FIDEICOMISARIO."));
      }
      if (!tieneFiduciarios) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún FIDUCIARIO."));
      }
      if (!tieneConstituyentes || !tieneBeneficiarios || !tieneFiduciarios) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }
      if (tieneConstituyentes && tieneBeneficiarios && tieneFiduciarios) {
         return true;
      }
      return false;
   }

   /**
    * <p>
    * Permite verificar si la suma de participaciones de una sociedad general es la adecuada.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    * @param anioPeriodo EL año en el que se reporta la información
    *
    * @return TRUE si la suma de las participaciones es correcta. FALSE en caso contrario.
    */
   private boolean verificarSumaSociedadGeneral(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema, int anioPeriodo) {
      BigDecimal sumatoria = BigDecimal.ZERO;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         sumatoria = sumatoria.add(new BigDecimal(p.getPorcentajeParticipacion()));
         System.out.println(
               "SOCIEDAD GENERAL: Identificacion Participacion Sujeto Relacionado: " + p.getSujeto().getIdentificacion());
      }

      if (sumatoria.compareTo(BigDecimal.ZERO) <= 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los sujetos relacionados debe ser MAYOR A CERO"));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }

      /* Si el periodo es menor a 2022, la validacion es 100% */
      if (anioPeriodo < Constantes.PERIODO_2022 && sumatoria.compareTo(Constantes.CIEN) < 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los sujetos relacionados debe alcanzar el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }

      if (sumatoria.compareTo(Constantes.CIEN) > 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los sujetos relacionados excede el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }

      return true;
   }

   /**
    * <p>
    * Permite verificar si la suma del porcentaje de participación de los accionistas, socios o partícipes es mayor
    * o igual al porcentaje que no cotiza en bolsa indicado en el sujeto relacionado.
    * </p>
    *
    * @param pSujeto El sujeto relacionado.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si la sumatoria del porcentaje de las participaciones es valida. FALSE en el caso contrario.
    */
   private boolean verificarSumaPorcentajeNoCotizaBolsa(SujetoRelacionado pSujeto,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {

      // The threshold is the subject's percentage that is not listed on the stock exchange. Only
      // shareholders, partners and participants count toward it; administrators and other roles
      // are ignored. Example: a threshold of 60 fails with 30 + 25 = 55 and passes with 30 + 35 =
      // 65. A total of 70 + 40 = 110 fails the upper bound.
      BigDecimal topeParticipaciones = new BigDecimal(pSujeto.getPorcentajeNoCotiza());
      BigDecimal sumatoria = BigDecimal.ZERO; // sumatoria de las participaciones de ACCIONISTAS, SOCIOS o PARTICIPES

      for (Participacion p : pSujeto.getParticipaciones()) {

         if (Constantes.TR_ACCIONISTA.equals(p.getTipoDeRelacion())
               || Constantes.TR_SOCIOS.equals(p.getTipoDeRelacion())
               || Constantes.TR_PARTICIPES.equals(p.getTipoDeRelacion())) {

            sumatoria = sumatoria.add(new BigDecimal(p.getPorcentajeParticipacion()));
         }
      }

      if (sumatoria.compareTo(topeParticipaciones) < 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones debe alcanzar al menos el " + pSujeto.getPorcentajeNoCotiza()
                     + "% indicado como porcentaje accionario que no cotiza en bolsa de valores."));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }

      if (sumatoria.compareTo(Constantes.CIEN) > 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los sujetos relacionados excede el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }

      return true;
   }

   /**
    * <p>
    * Permite verificar si la suma de participaciones, beneficiarios y constituyentes de los fideicomisos es la
    * adecuada.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    * @param anioPeriodo El año en el que se reporta la información.
    *
    * @return TRUE si los totales de las participaciones es correcta. FALSE en caso contrario.
    */
   private boolean verificarSumaFideicomisos(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema,
         int anioPeriodo) {
      BigDecimal sumatoriaParticipes = BigDecimal.ZERO;
      BigDecimal sumatoriaBeneficiarios = BigDecimal.ZERO;
      BigDecimal sumatoriaConstituyentes = BigDecimal.ZERO;
      boolean sumaCorrecta = true;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {

         String tipoRelacion = p.getTipoDeRelacion();
         System.out.println(
               "FIDEICOMISO: Identificacion Participacion Sujeto Relacionado: " + p.getSujeto().getIdentificacion());
         if (Constantes.TR_PARTICIPES.equals(tipoRelacion)) {
            sumatoriaParticipes = sumatoriaParticipes.add(new BigDecimal(p.getPorcentajeParticipacion()));
         } else if (Constantes.TR_BENEFICIARIOS.equals(tipoRelacion)) {
            sumatoriaBeneficiarios = sumatoriaBeneficiarios.add(new BigDecimal(p.getPorcentajeParticipacion()));
         } else if (Constantes.TR_CONSTITUYENTES.equals(tipoRelacion)) {
            sumatoriaConstituyentes = sumatoriaConstituyentes.add(new BigDecimal(p.getPorcentajeParticipacion()));
         }
      }

      // Unlike the other sum checks, every rule here runs and each failure adds its own message,
      // so one subject can get several. Participants may total zero, except before PERIODO_2022.
      // In those periods participants, like beneficiaries and constituents, must reach 100.
      // Beneficiaries and constituents must be above zero in every period.
      if (sumatoriaParticipes.compareTo(BigDecimal.ZERO) < 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los PARTICIPES no puede ser MENOR A CERO"));
         pTipoProblema.valor = TipoProblema.ERROR;
         sumaCorrecta = false;
      }

      if (sumatoriaParticipes.compareTo(Constantes.CIEN) > 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los PARTICIPES excede el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         sumaCorrecta = false;
      }

      /* Si el periodo es menor a 2022, la validacion es 100% */
      if (anioPeriodo < Constantes.PERIODO_2022 && sumatoriaParticipes.compareTo(Constantes.CIEN) < 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los PARTICIPES debe alcanzar el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         sumaCorrecta = false;
      }

      if (sumatoriaBeneficiarios.compareTo(BigDecimal.ZERO) <= 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los BENEFICIARIOS debe ser MAYOR A CERO"));
         pTipoProblema.valor = TipoProblema.ERROR;
         sumaCorrecta = false;
      }

      if (sumatoriaBeneficiarios.compareTo(Constantes.CIEN) > 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los BENEFICIARIOS excede el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         sumaCorrecta = false;
      }

      if (anioPeriodo < Constantes.PERIODO_2022 && sumatoriaBeneficiarios.compareTo(Constantes.CIEN) < 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los BENEFICIARIOS debe alcanzar el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         sumaCorrecta = false;
      }

      if (sumatoriaConstituyentes.compareTo(BigDecimal.ZERO) <= 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los CONSTITUYENTES debe ser MAYOR A CERO"));
         pTipoProblema.valor = TipoProblema.ERROR;
         sumaCorrecta = false;
      }

      if (sumatoriaConstituyentes.compareTo(Constantes.CIEN) > 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los CONSTITUYENTES excede el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         sumaCorrecta = false;
      }

      if (anioPeriodo < Constantes.PERIODO_2022 && sumatoriaConstituyentes.compareTo(Constantes.CIEN) < 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los CONSTITUYENTES debe alcanzar el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         sumaCorrecta = false;
      }

      return sumaCorrecta;
   }

   /**
    * <p>
    * Permite verificar si la suma de participaciones de los partícipes de un fondo de inversión es la adecuada.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    * @param anioPeriodo El año en el que se debe realizar la verificación.
    *
    * @return TRUE si la suma de las participaciones es correcta. FALSE en caso contrario.
    */
   private boolean verificarSumaFondoInversion(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema, int anioPeriodo) {
      BigDecimal sumatoria = BigDecimal.ZERO;
      boolean tieneParticipes = false;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoSujetoRelacionado = p.getTipoDeRelacion();
         if (Constantes.TR_PARTICIPES.equals(tipoSujetoRelacionado)) {
            sumatoria = sumatoria.add(new BigDecimal(p.getPorcentajeParticipacion()));
            tieneParticipes = true;
         }
      }
      // Zero is an error only when participants exist. A fund with no participants passes this
      // check but, before PERIODO_2022, still fails the reach-100 rule below.
      if (tieneParticipes && sumatoria.compareTo(BigDecimal.ZERO) <= 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los PARTICIPES debe ser MAYOR A CERO"));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }

      if (sumatoria.compareTo(Constantes.CIEN) > 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los PARTICIPES excede el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }

      if (anioPeriodo < Constantes.PERIODO_2022 && sumatoria.compareTo(Constantes.CIEN) < 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los PARTICIPES debe alcanzar el 100%"));
         pTipoProblema.valor = TipoProblema.ERROR;
         return false;
      }

      return true;
   }

   /**
    * <p>
    * Permite verificar si la suma de participaciones sea la adecuada para sociedades sin fines de lucro, sociedad
    * economica popular y financiero popular.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si los totales de las participaciones es correcta. FALSE en caso contrario.
    */
   private boolean verificarSumaSinFinLucroSocEconFinPopularSolidario(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {
      BigDecimal sumatoriaParticipes = BigDecimal.ZERO;
      BigDecimal sumatoriaSocioFundador = BigDecimal.ZERO;
      boolean sumaCorrecta = true;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {

         if (Constantes.TR_PARTICIPES.equals(p.getTipoDeRelacion())) {
            sumatoriaParticipes = sumatoriaParticipes.add(new BigDecimal(p.getPorcentajeParticipacion()));
         } else if (Constantes.TR_SOCIO_FUNDADOR.equals(p.getTipoDeRelacion())) {
            sumatoriaSocioFundador = sumatoriaSocioFundador.add(new BigDecimal(p.getPorcentajeParticipacion()));
         }
      }

      // Zero totals pass; only negative totals or totals above 100 fail. Every failure is
      // collected before the problem type is set once below.
      if (sumatoriaParticipes.compareTo(BigDecimal.ZERO) < 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los PARTICIPES no puede ser MENOR A CERO"));
         sumaCorrecta = false;
      }

      if (sumatoriaParticipes.compareTo(Constantes.CIEN) > 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los PARTICIPES excede el 100%"));
         sumaCorrecta = false;
      }

      if (sumatoriaSocioFundador.compareTo(BigDecimal.ZERO) < 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los SOCIOS FUNDADORES no puede ser MENOR A CERO"));
         sumaCorrecta = false;
      }

      if (sumatoriaSocioFundador.compareTo(Constantes.CIEN) > 0) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "La suma de las participaciones de los SOCIOS FUNDADORES excede el 100%"));
         sumaCorrecta = false;
      }

      if (!sumaCorrecta) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }

      return sumaCorrecta;
   }

   
   /**
    * <p>
    * Permite verificar que una sociedad general tiene correctamente a sus sujetos relacionados.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el sujeto tiene todos los relacionados. FALSE en caso contrario.
    */
   private boolean esSociedadGeneralConsistente(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {
      boolean tieneMiembrosDirectorio = false;
      boolean tieneAdministradores = false;
      boolean tieneAccionistasSociosParticipes = false;
      boolean tieneRelacionadosExcluyentes = false;
      boolean tieneOtrosRelacionados = false;
      boolean tieneApoderados = false;
      String tipoRelacionExcluyente = null;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoRelacion = p.getTipoDeRelacion();
         if (Constantes.TR_ADMINISTRADOR.equals(tipoRelacion)) {
            tieneAdministradores = true;
         } else if (Constantes.TR_MIEMBRO_DIRECTORIO.equals(tipoRelacion)) {
            tieneMiembrosDirectorio = true;
         } else if (Constantes.TR_APODERADO_GENERAL.equals(tipoRelacion)) {
            tieneApoderados = true;
         } else if (Constantes.TR_ACCIONISTA.equals(tipoRelacion)
               || Constantes.TR_SOCIOS.equals(tipoRelacion)
               || Constantes.TR_PARTICIPES.equals(tipoRelacion)) {
            tieneAccionistasSociosParticipes = true;
            // The first shareholder, partner or participant type seen becomes the allowed type,
            // and any different one seen later marks the mix. Example: ACCIONISTA, ACCIONISTA,
            // SOCIO flags the mix at the third entry.
            if (tipoRelacionExcluyente == null) {
               tipoRelacionExcluyente = tipoRelacion;
            } else {
               // Se puede tener exclusivamente ACCIONISTAS o SOCIOS o PARTICIPES.
               if (!tipoRelacionExcluyente.equals(tipoRelacion)) {
                  tieneRelacionadosExcluyentes = true;
               }
            }
         } else {
            // Any other relation type, including a null one, counts as not allowed.
            tieneOtrosRelacionados = true;
         }
      }

      // Warnings are set before errors, so ERROR, assigned later, overrides ADVERTENCIA when both
      // apply.
      if (!tieneMiembrosDirectorio) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_MIEMBROS_DIRECTORIO));
         pTipoProblema.valor = TipoProblema.ADVERTENCIA;
      }
      // A missing general attorney adds a warning and sets ADVERTENCIA. It is left out of the
      // return condition, so on its own it does not make this check fail.
      if (!tieneApoderados) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_APODERADO_GENERAL));
         pTipoProblema.valor = TipoProblema.ADVERTENCIA;
      }
      if (!tieneAdministradores) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               M_SUJETO_NO_TIENE_ADMINISTRADORES));
      }
      if (!tieneAccionistasSociosParticipes) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún ACCIONISTA, SOCIO o PARTICIPE."));
      }
      if (tieneRelacionadosExcluyentes) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto tiene sujetos relacionados con tipos excluyentes. "
                     + "No puede tener a la vez sujetos de tipo ACCIONISTA, SOCIO o PARTICIPE."));
      }
      if (tieneOtrosRelacionados) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto tiene sujetos relacionados de tipos diferentes a "
                     + "ACCIONISTA, SOCIO, PARTICIPE, ADMINISTRADOR o MIEMBRO DE DIRECTORIO."));
      }
      if (!tieneAdministradores || !tieneAccionistasSociosParticipes || tieneRelacionadosExcluyentes
            || tieneOtrosRelacionados) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }
      // A missing board member produces only a warning message, yet it still makes the method
      // return false. When nothing else fails, the subject is registered with ADVERTENCIA.
      if (!tieneOtrosRelacionados && !tieneRelacionadosExcluyentes && tieneMiembrosDirectorio && tieneAdministradores
            && tieneAccionistasSociosParticipes) {
         return true;
      }
      return false;
   }

   /**
    * <p>
    * Permite verificar que una sociedad que cotiza en bolsa tiene correctamente a sus sujetos relacionados.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el sujeto tiene todos los relacionados. FALSE en caso contrario.
    */
   private boolean esSociedadCotizaBolsaConsistente(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {

      boolean tieneMiembrosDirectorio = false;
      boolean tieneAdministradores = false;
      boolean tieneOtrosRelacionados = false;
      boolean tieneRelacionadosExcluyentes = false;
      boolean tieneApoderados = false;
      boolean tieneAccionistasSociosParticipes = false;
      String tipoRelacionExcluyente = null;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoRelacion = p.getTipoDeRelacion();
         if (Constantes.TR_ADMINISTRADOR.equals(tipoRelacion)) {
            tieneAdministradores = true;
         } else if (Constantes.TR_MIEMBRO_DIRECTORIO.equals(tipoRelacion)) {
            tieneMiembrosDirectorio = true;
         } else if (Constantes.TR_APODERADO_GENERAL.equals(tipoRelacion)) {
            tieneApoderados = true;
         } else if (Constantes.TR_ACCIONISTA.equals(tipoRelacion)
               || Constantes.TR_SOCIOS.equals(tipoRelacion)
               || Constantes.TR_PARTICIPES.equals(tipoRelacion)) {
            tieneAccionistasSociosParticipes = true;
            if (tipoRelacionExcluyente == null) {
               tipoRelacionExcluyente = tipoRelacion;
            } else {
               /* Se puede tener exclusivamente ACCIONISTAS o SOCIOS o PARTICIPES. */
               if (!tipoRelacionExcluyente.equals(tipoRelacion)) {
                  tieneRelacionadosExcluyentes = true;
               }
            }
         } else {
            tieneOtrosRelacionados = true;
         }
      }

      if (!tieneAdministradores) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               M_SUJETO_NO_TIENE_ADMINISTRADORES));
      }
      if (!tieneAccionistasSociosParticipes) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún ACCIONISTA, SOCIO o PARTICIPE."));
      }
      if (tieneRelacionadosExcluyentes) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto tiene sujetos relacionados con tipos excluyentes. "
                     + "No puede tener a la vez sujetos de tipo ACCIONISTA, SOCIO o PARTICIPE."));
      }
      if (tieneOtrosRelacionados) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto tiene sujetos relacionados de tipos diferentes a "
                     + "ACCIONISTA, ADMINISTRADOR o MIEMBRO DE DIRECTORIO."));
      }
      // Same order as for general companies: warnings first, then errors assigned afterwards
      // override them.
      if (!tieneMiembrosDirectorio) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_MIEMBROS_DIRECTORIO));
         pTipoProblema.valor = TipoProblema.ADVERTENCIA;
      }
      if (!tieneApoderados) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_APODERADO_GENERAL));
         pTipoProblema.valor = TipoProblema.ADVERTENCIA;
      }
      if (!tieneAccionistasSociosParticipes || !tieneAdministradores || tieneOtrosRelacionados
            || tieneRelacionadosExcluyentes) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }
      // Missing board members fail the check at warning level; missing attorneys do not affect the
      // result.
      if (!tieneOtrosRelacionados && tieneAccionistasSociosParticipes && tieneMiembrosDirectorio && tieneAdministradores && !tieneRelacionadosExcluyentes) {
         return true;
      }
      return false;
   }

   /**
    * <p>
    * Permite verificar que un fideicomiso tiene correctamente a sus sujetos relacionados.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el sujeto tiene todos los relacionados. FALSE en caso contrario.
    */
   private boolean esFideicomisoConsistente(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {
      boolean tieneAdministradores = false;
      boolean tieneConstituyentes = false;
      boolean tieneBeneficiarios = false;
      boolean tieneParticipes = false;
      boolean tieneMiembrosDirectorio = false;
      boolean tieneOtrosRelacionados = false;
      boolean tieneApoderados = false;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoRelacion = p.getTipoDeRelacion();
         if (Constantes.TR_ADMINISTRADOR.equals(tipoRelacion)) {
            tieneAdministradores = true;
         } else if (Constantes.TR_CONSTITUYENTES.equals(tipoRelacion)) {
            tieneConstituyentes = true;
         } else if (Constantes.TR_BENEFICIARIOS.equals(tipoRelacion)) {
            tieneBeneficiarios = true;
         } else if (Constantes.TR_PARTICIPES.equals(tipoRelacion)) {
            tieneParticipes = true;
         } else if (Constantes.TR_MIEMBRO_DIRECTORIO.equals(tipoRelacion)) {
            tieneMiembrosDirectorio = true;
         } else if (Constantes.TR_APODERADO_GENERAL.equals(tipoRelacion)) {
            tieneApoderados = true;
         } else {
            tieneOtrosRelacionados = true;
         }
      }

      if (!tieneParticipes) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_PARTICIPES));
      }
      if (!tieneMiembrosDirectorio) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_MIEMBROS_DIRECTORIO));
      }
      if (!tieneApoderados) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_APODERADO_GENERAL));
      }
      // Missing participants, board members or attorneys set ADVERTENCIA. The errors below are
      // assigned afterwards and override it.
      if (!tieneParticipes || !tieneMiembrosDirectorio || !tieneApoderados) {
         pTipoProblema.valor = TipoProblema.ADVERTENCIA;
      }
      if (!tieneAdministradores) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               M_SUJETO_NO_TIENE_ADMINISTRADORES));
      }
      if (!tieneConstituyentes) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún CONSTITUYENTE."));
      }
      if (!tieneBeneficiarios) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún BENEFICIARIO."));
      }
      if (tieneOtrosRelacionados) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto tiene sujetos relacionados de tipos diferentes a "
                     + "ADMINISTRADOR, CONSTITUYENTE, BENEFICIARIO, PARTICIPE y MIEMBRO DE DIRECTORIO."));
      }
      if (!tieneAdministradores || !tieneConstituyentes || !tieneBeneficiarios || tieneOtrosRelacionados) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }
      // Participants and board members are required for a true result even though their absence is
      // only a warning; attorneys are not required.
      if (!tieneOtrosRelacionados && tieneAdministradores && tieneConstituyentes && tieneBeneficiarios
            && tieneParticipes && tieneMiembrosDirectorio) {
         return true;
      }
      return false;
   }

   /**
    * <p>
    * Permite verificar que una sociedad sin fines de lucro, económica popular y solidaria o financiera popular y
    * solidaria tiene correctamente a sus sujetos relacionados.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el sujeto tiene todos los relacionados. FALSE en caso contrario.
    */
   private boolean esSinFinLucroSEconomicoPSSFinancieroPSConsistente(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {
      boolean tieneSociosFundadores = false;
      boolean tieneMiembrosDirectorio = false;
      boolean tieneAdministradores = false;
      boolean tieneParticipes = false;
      boolean tieneOtrosRelacionados = false;
      boolean tieneApoderados = false;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoRelacion = p.getTipoDeRelacion();
         if (Constantes.TR_SOCIO_FUNDADOR.equals(tipoRelacion)) {
            tieneSociosFundadores = true;
         } else if (Constantes.TR_MIEMBRO_DIRECTORIO.equals(tipoRelacion)) {
            tieneMiembrosDirectorio = true;
         } else if (Constantes.TR_ADMINISTRADOR.equals(tipoRelacion)) {
            tieneAdministradores = true;
         } else if (Constantes.TR_PARTICIPES.equals(tipoRelacion)) {
            tieneParticipes = true;
         } else if (Constantes.TR_APODERADO_GENERAL.equals(tipoRelacion)) {
            tieneApoderados = true;
         } else {
            tieneOtrosRelacionados = true;
         }
      }

      if (!tieneParticipes) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_PARTICIPES));
      }
      if (!tieneMiembrosDirectorio) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_MIEMBROS_DIRECTORIO));
      }
      // A missing attorney adds a warning message but neither sets ADVERTENCIA nor affects the
      // result.
      if (!tieneApoderados) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_APODERADO_GENERAL));
      }
      if (!tieneParticipes || !tieneMiembrosDirectorio) {
         pTipoProblema.valor = TipoProblema.ADVERTENCIA;
      }
      if (!tieneSociosFundadores) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto no tiene registrado ningún SOCIO FUNDADOR."));
      }
      if (!tieneAdministradores) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               M_SUJETO_NO_TIENE_ADMINISTRADORES));
      }
      if (tieneOtrosRelacionados) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto tiene sujetos relacionados de tipos diferentes a "
                     + "SOCIO FUNDADOR, MIEMBRO DE DIRECTORIO, ADMINISTRADOR y PARTICIPE."));
      }
      if (!tieneAdministradores || tieneOtrosRelacionados || !tieneSociosFundadores) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }

      // Participants and board members are required for a true result although their absence is
      // only a warning.
      if (!tieneOtrosRelacionados && tieneSociosFundadores && tieneMiembrosDirectorio && tieneAdministradores
            && tieneParticipes) {
         return true;
      }
      return false;
   }

   /**
    * <p>
    * Permite verificar que un fondo de inversion tiene correctamente a sus sujetos relacionados.
    * </p>
    *
    * @param pSujetoRelacionado La información del sujeto.
    * @param pMensajesProblemasSujeto Los mensajes de problemas si el sujeto los tiene.
    * @param pTipoProblema El tipo de problema.
    *
    * @return TRUE si el sujeto tiene todos los relacionados. FALSE en caso contrario.
    */
   private boolean esFondoInversionConsistente(SujetoRelacionado pSujetoRelacionado,
         List<MensajeValidacion> pMensajesProblemasSujeto, Portador<TipoProblema> pTipoProblema) {
      boolean tieneParticipes = false;
      boolean tieneAdministradores = false;
      boolean tieneOtrosRelacionados = false;
      boolean tieneApoderados = false;

      for (Participacion p : pSujetoRelacionado.getParticipaciones()) {
         String tipoRelacion = p.getTipoDeRelacion();
         if (Constantes.TR_PARTICIPES.equals(tipoRelacion)) {
            tieneParticipes = true;
         } else if (Constantes.TR_ADMINISTRADOR.equals(tipoRelacion)) {
            tieneAdministradores = true;
         } else if (Constantes.TR_APODERADO_GENERAL.equals(tipoRelacion)) {
            tieneApoderados = true;
         } else {
            tieneOtrosRelacionados = true;
         }
      }

      if (!tieneAdministradores) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               M_SUJETO_NO_TIENE_ADMINISTRADORES));
      }
      if (!tieneParticipes) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               M_SUJETO_NO_TIENE_PARTICIPES));
      }

      // A missing attorney adds only a warning message; it changes neither the problem type nor
      // the result.
      if (!tieneApoderados) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
               M_SUJETO_NO_TIENE_APODERADO_GENERAL));
      }

      if (tieneOtrosRelacionados) {
         pMensajesProblemasSujeto.add(new MensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
               "El sujeto tiene sujetos relacionados de tipos diferentes a " + "PARTICIPE y ADMINISTRADOR."));
      }
      if (!tieneAdministradores || tieneOtrosRelacionados || !tieneParticipes) {
         pTipoProblema.valor = TipoProblema.ERROR;
      }
      if (!tieneOtrosRelacionados && tieneAdministradores && tieneParticipes) {
         return true;
      }
      return false;
   }

   /**
    * <p>
    * Permite registrar el estado incompleto o con problemas del sujeto seleccionado.
    * </p>
    *
    * @param pIdentificacionSujeto La identificación del sujeto original.
    * @param pSujetoRelacionado El objeto con toda la información del sujeto.
    * @param pTipoProblema El tipo de problema.
    *
    * @return Siempre TRUE, el sujeto queda registrado como incompleto.
    */
   private boolean registrarSujetoIncompleto(String pIdentificacionSujeto, SujetoRelacionado pSujetoRelacionado,
         TipoProblema pTipoProblema) {
      // An existing entry keeps its original subject object; only its problem type is updated.
      if (sujetosIncompletos.containsKey(pIdentificacionSujeto)) {
         SujetoProblemas sujetoProblemas = sujetosIncompletos.get(pIdentificacionSujeto);
         sujetoProblemas.setTipoProblema(pTipoProblema);
      } else {
         SujetoProblemas sujetoProblemas = new SujetoProblemas();
         sujetoProblemas.setTipoProblema(pTipoProblema);
         sujetoProblemas.setSujeto(pSujetoRelacionado);
         sujetosIncompletos.put(pIdentificacionSujeto, sujetoProblemas);
         // The event fires only when a subject is added. Changing the problem type of an entry
         // that is already present raises no event. The new value is a fresh list built from the
         // map values.
         firePropertyChange("listaSujetosIncompletos", null, getListaSujetosIncompletos());
      }
      return true;
   }

   /**
    * <p>
    * Permite actualizar en todas las estructuras de datos la identificación del sujeto original.
    * </p>
    *
    * @param pIdentificacionAnterior El ID original del sujeto.
    * @param pIdentificacionNueva El ID actualizado del sujeto.
    */
   public void actualizarIdentificacionSujeto(String pIdentificacionAnterior, String pIdentificacionNueva) {
      // All four maps are moved to the new key. sujetosIncompletos is moved only when it had an
      // entry. The other three maps always get an entry under the new key, which is null when the
      // old key had none.
      Object value = cacheSujetos.remove(pIdentificacionAnterior);
      cacheSujetos.put(pIdentificacionNueva, (SujetoRelacionado) value);

      value = sujetosIncompletos.remove(pIdentificacionAnterior);
      if (value != null) {
         sujetosIncompletos.put(pIdentificacionNueva, (SujetoProblemas) value);
      }

      value = mensajesProblemas.remove(pIdentificacionAnterior);
      mensajesProblemas.put(pIdentificacionNueva, (List<MensajeValidacion>) value);

      value = participacionesPorSujeto.remove(pIdentificacionAnterior);
      participacionesPorSujeto.put(pIdentificacionNueva, (List<Participacion>) value);
   }

   /**
    * <p>
    * Permite eliminar el registro de sujeto incompleto mediante la identificación del sujeto original.
    * </p>
    *
    * @param pIdentificacionSujeto El ID original del sujeto.
    *
    * @return TRUE si se eliminó el problema con éxito. FALSE en caso contrario.
    */
   public Boolean eliminarSujetoIncompleto(String pIdentificacionSujeto) {

      // Removing here fires no property change and leaves the subject's messages in
      // mensajesProblemas.
      if (sujetosIncompletos.remove(pIdentificacionSujeto) != null) {
         return true;
      }

      return false;
   }

   /**
    * <p>
    * Permite determinar las participaciones por sujeto correspondiente a la tabla {@link #participacionesPorSujeto}.
    * </p>
    *
    * @param pParticipacionesPorSujeto La información de las participaciones por sujeto.
    * @param pCacheSujetos La información de todos los sujetos presentes en el anexo.
    */
   public static void determinarParticipacionesPorSujeto(Map<String, List<Participacion>> pParticipacionesPorSujeto,
         Map<String, SujetoRelacionado> pCacheSujetos) {
      /* Se sincroniza con la información de la cache de sujetos. */
      List<Participacion> participacionesDelSujeto;
      String idSujeto;
      List<Participacion> participacionesAsociadasSujeto;

      // This builds a reverse index. Each participation is filed under the identification of the
      // subject it points to, not of the subject that holds it. A key's list therefore answers
      // which participations reference that subject, which is what
      // tieneSujetoParticipacionesAsociadas reads as "consumed".
      for (SujetoRelacionado sujeto : pCacheSujetos.values()) {
         participacionesDelSujeto = sujeto.getParticipaciones();

         if (participacionesDelSujeto != null && !participacionesDelSujeto.isEmpty()) {
            /* Itera sobre las participaciones del sujeto. */
            for (Participacion participacionSujeto : participacionesDelSujeto) {
               idSujeto = participacionSujeto.getSujeto().getIdentificacion();
               participacionesAsociadasSujeto = pParticipacionesPorSujeto.get(idSujeto);

               if (participacionesAsociadasSujeto == null) {
                  participacionesAsociadasSujeto = new ArrayList<>();
                  pParticipacionesPorSujeto.put(idSujeto, participacionesAsociadasSujeto);
               }

               // Participations equal to one already listed are not added again, so running this
               // twice over the same cache adds nothing.
               if (!participacionesAsociadasSujeto.contains(participacionSujeto)) {
                  participacionesAsociadasSujeto.add(participacionSujeto);
               }
            }
         }
      }
   }
}
