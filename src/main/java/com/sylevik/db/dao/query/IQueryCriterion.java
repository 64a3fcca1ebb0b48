package com.sylevik.db.dao.query;

import com.sylevik.dependencies.common.db.QueryWrapper;

/**
 * Criterio di ricerca nel catalogo: termini in AND e alternative in OR sulle proprietà degli elementi.
 * Ogni metodo di composizione restituisce il criterio stesso.
 */
public interface IQueryCriterion {

	/** Aggiunge in AND il confronto della proprietà field con value secondo operator. */
	public IQueryCriterion and(String field, Object value, OPERATOR operator);

	/** Aggiunge in AND un criterio annidato (null è ignorato). */
	public IQueryCriterion and(IQueryCriterion criterion);

	/** Aggiunge un'alternativa in OR. */
	public IQueryCriterion or(IQueryCriterion criterion);

	/** Aggiunge in AND la condizione min <= field <= max (estremi inclusi; un estremo nullo non limita). */
	public IQueryCriterion between(String field, Double min, Double max);

	/** La query che contiene il criterio così come è ora. */
	public QueryWrapper buildQuery();

	/** Vero se l'oggetto soddisfa il criterio. */
	public boolean matches(Object object);
}
