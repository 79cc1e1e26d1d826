/*
 * Counts Probe rows by code, the second count leaving out the row with the given id.
 */
package org.velsavan.data;

import org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository.BaseRepository;

public interface ProbeRepository extends BaseRepository<Probe, String> {
	Long countByCode(String code);

	Long countByCodeAndIdNot(String code, String id);
}
